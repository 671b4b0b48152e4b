/*
 * Checks how FirebaseService turns a data message into a notification and where a tap on it leads.
 * push builds the service and hands it a RemoteMessage whose notification part has a fixed Title
 * and Body. It then reads notification 101 back from the shadow NotificationManager, and target
 * recovers the intent held by its PendingIntent. prefs rewrites the saved locale and number, which
 * decide both the text chosen and the screen opened. The first test follows the tap into a running
 * home screen, and splashActionOpensTheSubCategory gives the same action to the splash.
 */
package com.teldalor.siya.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.teldalor.settings.JarvisState;

import com.google.firebase.messaging.RemoteMessage;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.FirebaseService;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.PhoneNumberActivity;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.WebViewActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A push message becomes a notification on channel 102 whose tap opens the screen the saved state asks for. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * clear() comes first in the same edit, so keys left by an earlier state, such as the
     * skipped-phone flag, are dropped; a null value removes that key.
     */
    private void prefs(String locale, String number) {
        app.getSharedPreferences("jiny_jarvis", Context.MODE_PRIVATE).edit().clear()
                .putString("jiny_jarvis_audio_locale", locale).putString("jiny_jarvis_user_number", number).commit();
    }

    private Notification push(Map<String, String> data) {
        // Only create() is run; onMessageReceived is called directly on the test thread.
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Title", "Body", null)));
        // Null if the service posted nothing under this id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Reads the arguments as key, value pairs, so an odd count throws on the last key; a
        // repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithLocaleTextAndActionOpensTheSubCategoryFromHome() throws Exception {
        AppHarness.server();
        prefs("hin", "9876543210");
        // With hin saved, title_hin and body_hin replace the notification's own Title and Body.
        Notification notification = push(data("title_hin", "Sheershak", "body_hin", "Sandesh",
                "action", "category_id=1&sub_category_id=11"));
        assertEquals("102", notification.getChannelId());
        assertEquals("Sheershak", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sandesh", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = target(notification);
        // FLAG_UPDATE_CURRENT alone is refused from target SDK 31 (S) on.
        assertTrue(app.getApplicationInfo().targetSdkVersion < 31 || shadowOf(notification.contentIntent).isImmutable());
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // The two ids in the action string arrive as long extras; the -1 default makes a missing
        // extra fail the check.
        assertEquals(1L, tap.getLongExtra("category_id", -1));
        assertEquals(11L, tap.getLongExtra("sub_category_id", -1));

        // Home, already showing, receives the tap and opens the sub-category's web page.
        AppHarness harness = new AppHarness();
        harness.launch(new Intent(app, SplashActivity.class));
        harness.runUntil(HomeActivity.class, 30000);
        // Waits up to about ten seconds of run time for JarvisState.categories to fill before the
        // tap is delivered.
        for (int i = 0; i < 100 && JarvisState.categories.isEmpty(); i++) harness.run(100);
        // newIntent hands the tap to the HomeActivity already on top instead of launching a second
        // one.
        harness.screens.get(harness.screens.size() - 1).newIntent(tap);
        WebViewActivity page = harness.runUntil(WebViewActivity.class, 10000);
        // Only the end of the URL is checked, because its start is the server's base URL.
        assertTrue(page.getIntent().getStringExtra("actionUrl").endsWith("/web/recharge.html"));
    }

    @Test
    public void splashActionOpensTheSubCategory() throws Exception {
        AppHarness.server();
        prefs("ang", "9876543210");
        AppHarness harness = new AppHarness();
        // The same action string, given as a splash extra with no notification, must lead through
        // to the web page.
        harness.launch(new Intent(app, SplashActivity.class).putExtra("action", "category_id=1&sub_category_id=11"));
        WebViewActivity page = harness.runUntil(WebViewActivity.class, 30000);
        assertTrue(page.getIntent().getStringExtra("actionUrl").endsWith("/web/recharge.html"));
    }

    @Test
    public void targetLocaleAndIdRules() throws Exception {
        AppHarness.server();
        // No saved locale: the language screen, with the notification's own text.
        prefs(null, null);
        Notification notification = push(data("title_hin", "Sheershak", "action", "category_id=1&sub_category_id=11"));
        // The action is present, but its category ids are not carried when the target is not home.
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(LanguageActivity.class.getName(), target(notification).getComponent().getClassName());
        assertFalse(target(notification).hasExtra("category_id"));

        // A locale but no number and no skip: the phone screen; another locale's title is not taken.
        prefs("ang", null);
        // Title and body are chosen separately: body_ang replaces Body here while Title stays.
        notification = push(data("title_hin", "Sheershak", "body_ang", "Message"));
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Message", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PhoneNumberActivity.class.getName(), target(notification).getComponent().getClassName());

        // Home, but only both ids make category extras.
        prefs("ang", "9876543210");
        // Home is still the target when the lone id is dropped.
        notification = push(data("action", "category_id=1"));
        assertEquals(HomeActivity.class.getName(), target(notification).getComponent().getClassName());
        assertFalse(target(notification).hasExtra("category_id"));
    }
}
