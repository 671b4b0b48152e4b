/*
 * Starts the app from the splash with hin and a number saved, which reaches HomeActivity, and
 * checks what home shows and what its taps start. After home appears, startHome runs the looper a
 * while longer, then measures and lays out the category list by hand at 1080 by 1920. RecyclerView
 * rows exist as children only after a layout pass, and subCategories and text read those laid-out
 * rows. Started activities are read with shadowOf(home).getNextStartedActivity, which takes them
 * off the queue so the harness doesn't launch them. experimentSent looks through the recorded
 * getConfig requests for an x-experiment-code header of v1.
 */
package com.teldalor.siya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.SubCategory;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import sdkserver.SdkServer;

/** The home screen and opening a sub-category, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHarness app = new AppHarness();
    private SdkServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
        // Every media source reports a 100 ms duration with no preparation delay, so the app's
        // prompts can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Mode 0 is MODE_PRIVATE; with both a locale and a number saved, the splash goes on to
        // home.
        context.getSharedPreferences("jiny_jarvis", 0).edit().putString("jiny_jarvis_audio_locale", "hin")
                .putString("jiny_jarvis_user_number", "9876543210").commit();
    }

    private HomeActivity startHome() {
        app.launch(new Intent(context, SplashActivity.class));
        HomeActivity home = app.runUntil(HomeActivity.class, 60000);
        app.run(1500);
        RecyclerView list = home.recyclerViewCategory;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return home;
    }

    /** The sub-category list of the category row at {@code position}. */
    private static RecyclerView subCategories(HomeActivity home, int position) {
        // position counts laid-out children, so it matches a row index only while every row fits
        // in the 1920-pixel layout.
        return home.recyclerViewCategory.getChildAt(position).findViewById(R.id.recycler_view_sub_category);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean experimentSent() {
        for (SdkServer.Request request : server.requests("getConfig")) {
            if ("v1".equals(request.header("x-experiment-code"))) return true;
        }
        return false;
    }

    @Test
    public void homeShowsEnabledCategoriesShareAndLocaleLabel() {
        HomeActivity home = startHome();
        assertEquals(2, home.recyclerViewCategory.getChildCount());
        assertEquals("रिचार्ज और बिल", text(home.recyclerViewCategory.getChildAt(0), R.id.txt_category_title));
        assertEquals(1, subCategories(home, 0).getAdapter().getItemCount());
        assertEquals("मोबाइल रिचार्ज", text(subCategories(home, 0).getChildAt(0), R.id.txt_sub_category_title));
        assertEquals("सहायता को कॉल करें", text(subCategories(home, 1).getChildAt(0), R.id.txt_sub_category_title));
        assertEquals("सिया को अपने दोस्तों के साथ साझा करें", home.txtShare.getText().toString());
        assertEquals("हिंदी", home.txtLocaleScript.getText().toString());
        // Built from the file URI the same way the shadow player records its data source, so the
        // two can be compared with equals.
        DataSource help = DataSource.toDataSource(context,
                Uri.fromFile(new File(context.getFilesDir(), "jarvis_audio/hin/home_screen_help_1")));
        // AudioPlayer.player is null until something plays, so a null player or a different source
        // keeps the loop going, for up to about 30 seconds of run time.
        for (int i = 0; i < 300 && (AudioPlayer.player == null
                || !help.equals(shadowOf(AudioPlayer.player).getDataSource())); i++) {
            app.run(100);
        }
        assertEquals(help, shadowOf(AudioPlayer.player).getDataSource());

        home.txtShare.performClick();
        // The share intent is wrapped in a chooser, and the real ACTION_SEND intent is carried as
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("सिया आज़माएँ, आपकी ऑडियो विज़ुअल सहायक।", send.getStringExtra(Intent.EXTRA_TEXT));

        home.txtLocaleScript.performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneSubCategoryDialsAndWebOneSetsParamsAndOpensPage() {
        HomeActivity home = startHome();
        // Row 1's first sub-category must turn its action data into a tel: URI on an ACTION_DIAL
        // intent.
        subCategories(home, 1).getChildAt(0).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1800000000", dial.getDataString());

        subCategories(home, 0).getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The expected URLs join baseUrl and a relative path with no slash between them, which
        // relies on baseUrl ending in a slash.
        assertEquals(server.baseUrl() + "web/recharge.html", web.getStringExtra("actionUrl"));
        assertEquals(server.baseUrl() + "img/recharge_logo.png", web.getStringExtra("siteLogoUrl"));
        assertTrue(web.getStringExtra("injectionUrl").contains("inject.js"));
        assertEquals("Mobile recharge", web.getStringExtra("screenName"));
        // The experiment header may arrive only on a later getConfig call, so the recorded
        // requests are checked again for up to about 30 seconds.
        for (int i = 0; i < 300 && !experimentSent(); i++) app.run(100);
        assertTrue("getConfig with x-experiment-code", experimentSent());
    }

    @Test
    public void onlyPhoneAndWebTypesOpenAScreen() {
        // store is a type the method must ignore; the data is a phone number, so if the dial
        // branch ran by mistake, it would start an activity and fail the assertion.
        SubCategory other = new SubCategory();
        other.setActionType("store");
        other.setActionData("1800000000");
        HomeActivity.openSubCategory(context, other);
        // Checked on the application's shadow, because openSubCategory is given the application
        // context.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
