/*
 * Drives HomeActivity's flexible in-app update flow against Play's FakeAppUpdateManager. The app
 * is started through to home with appUpdate switched on, and then the activity's update manager is
 * swapped for the fake. The fake's download outcomes are fed in one step at a time, and the main
 * looper runs after each step. Each time, the view tree is searched for the RETRY or RESTART text
 * the app shows. find is a depth-first search that returns the first TextView whose text equals
 * the given string, or null.
 */
package com.teldalor.siya.android.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.LazyKt;

/** With appUpdate enabled, a screen checks Play for an update and its install states show RESTART and RETRY. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateTest {

    private static TextView find(View view, String text) {
        // contentEquals compares only the characters, so styled text still matches its plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void flexibleUpdateShowsRetryThenRestart() throws Exception {
        AppHarness.server();
        FeatureData.use("{\"appUpdate\":{\"enabled\":true,\"appVersionCodes\":[]}}");
        // A saved locale and number send the splash straight to home, past the language and phone
        // screens.
        RuntimeEnvironment.getApplication().getSharedPreferences("jiny_jarvis", Context.MODE_PRIVATE).edit()
                .putString("jiny_jarvis_audio_locale", "ang").putString("jiny_jarvis_user_number", "9876543210").commit();
        AppHarness app = new AppHarness();
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Home checked with the real Play app-update package; Play is not here, so nothing came of it.
        HomeActivity home = app.runUntil(HomeActivity.class, 30000);

        FakeAppUpdateManager play = new FakeAppUpdateManager(home);
        // Swapped in after home has started, so only checks made from this point on reach the
        // fake.
        home.appUpdateManager = LazyKt.lazyOf(play);
        play.setUpdateAvailable(23);
        home.checkForUpdate();
        // Not idle(): a pending layout's sync barrier holds posted work until the (paused) Choreographer's next frame.
        app.run(500);
        assertTrue("flexible flow started", play.isConfirmationDialogVisible());
        play.userAcceptsUpdate();
        play.downloadStarts();
        // A failed download must leave RETRY showing and no RESTART.
        play.downloadFails();
        app.run(500);
        View content = home.findViewById(android.R.id.content);
        TextView retry = find(content, "RETRY");
        assertNotNull(retry);
        assertNull(find(content, "RESTART"));

        // Retry has to start the flexible flow again, which the fake shows by making its
        // confirmation dialog visible once more.
        retry.performClick();
        app.run(500);
        assertTrue(play.isConfirmationDialogVisible());
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        app.run(500);
        TextView restart = find(content, "RESTART");
        assertNotNull(restart);
        // Once the download is complete, RESTART completes the update, which the fake reports as
        // its install splash screen being visible.
        restart.performClick();
        assertTrue(play.isInstallSplashScreenVisible());
    }
}
