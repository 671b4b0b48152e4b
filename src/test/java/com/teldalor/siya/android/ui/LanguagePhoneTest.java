/*
 * Walks the first-run screens from the splash. On LanguageActivity, picking a locale plays that
 * locale's intro. On PhoneNumberActivity, a ten-digit number shows Continue, and Continue or Skip
 * leads to HomeActivity. Most checks wait on audio rather than on time: waitForPlaying polls until
 * AudioPlayer.player's source is the expected file under jarvis_audio. recordGivenSources swaps
 * the media info provider so every later source is collected, which lets tests count plays. The
 * SdkServer's recorded requests show what the app sent, and its failWith call sets up the error
 * reply for the HttpRequestTask test.
 */
package com.teldalor.siya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.AudioPlayer;
import app.audio.net.HttpRequest;
import app.audio.net.HttpRequestTask;
import app.audio.net.HttpResponse;
import app.audio.net.RequestCallback;
import app.teldalor.settings.JarvisState;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.R;
import com.teldalor.siya.android.data.model.JinyLanguage;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Choosing a language, then entering or skipping the phone number, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePhoneTest {
    /**
     * Fresh for each test, so each test starts its own chain of screens.
     */
    private final AppHarness app = new AppHarness();
    private SdkServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.server();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("jiny_jarvis", 0);
        // The default for tests that don't record sources: every source has a 100 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private LanguageActivity pick(String localeCode) {
        // Waits for the language screen first, so pick also works straight after the splash is
        // launched.
        LanguageActivity language = app.runUntil(LanguageActivity.class, 60000);
        ListView list = language.localeListView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JinyLanguage) list.getAdapter().getItem(i)).getLocaleCode().equals(localeCode)) {
                // The row is built with getView instead of taken from the ListView, so the list
                // needs no layout; every row whose code matches is clicked.
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        return language;
    }

    private File audio(String locale, String sound) {
        // For example, audio("hin", "jiny_intro") is jarvis_audio/hin/jiny_intro_1 under the app's
        // files directory.
        return new File(context.getFilesDir(), "jarvis_audio/" + locale + "/" + sound + "_1");
    }

    /** From now on, every source the media player is given is added to the returned list. */
    private static List<DataSource> recordGivenSources() {
        List<DataSource> given = new ArrayList<>();
        // Replaces the provider set in setUp for the rest of the test; every data source set on a
        // player after this point is added here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            given.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return given;
    }

    /** Starts the app with the language ang saved and no number, so it opens the phone screen. */
    private PhoneNumberActivity phoneScreenWithAngSaved() {
        // No number and no skip flag are saved, so the splash goes to the phone screen.
        prefs.edit().putString("jiny_jarvis_audio_locale", "ang").commit();
        app.launch(new Intent(context, SplashActivity.class));
        return app.runUntil(PhoneNumberActivity.class, 60000);
    }

    /** Runs the app until {@code sound} of {@code locale} is the one the player was given. */
    private void waitForPlaying(String locale, String sound) {
        File file = audio(locale, sound);
        for (int i = 0; i < 300; i++) {
            // player is null until the first play; a missing player or a different source keeps
            // the wait going for up to 300 slices of 100 ms.
            DataSource source = AudioPlayer.player == null ? null : shadowOf(AudioPlayer.player).getDataSource();
            // Both sides are built from the file URI, so the player must have been given exactly
            // the path that audio() builds.
            if (DataSource.toDataSource(context, Uri.fromFile(file)).equals(source)) return;
            app.run(100);
        }
        // Names the file so a timeout shows which prompt never started.
        throw new AssertionError(file + " is not playing");
    }

    private boolean sentNumber() {
        for (SdkServer.Request request : server.requests("sendAnalyticsParams")) {
            // Any sendAnalyticsParams body that contains the number counts; the rest of the body
            // is not checked.
            if (request.body.contains("9876543210")) return true;
        }
        return false;
    }

    @Test
    public void chooseLanguageThenEnterNumber() {
        app.launch(new Intent(context, SplashActivity.class));
        // The first pick's intro must start before the second pick switches the language.
        pick("ang");
        waitForPlaying("ang", "jiny_intro");
        LanguageActivity language = pick("hin");
        waitForPlaying("hin", "jiny_intro");
        assertEquals("अपनी भाषा चुनें", language.txtheaderDesc.getText().toString());
        assertEquals(View.VISIBLE, language.bottomTncLayout.getVisibility());
        language.findViewById(R.id.btn_tnc).performClick();
        WebView terms = language.tncDialog.findViewById(R.id.webview_tnc);
        // The terms page is the base URL plus tnc/ and the locale, here tnc/hin.html.
        assertEquals(server.baseUrl() + "tnc/hin.html", shadowOf(terms).getLastLoadedUrl());
        language.tncDialog.findViewById(R.id.ic_cross).performClick();

        language.findViewById(R.id.jiny_next_btn).performClick();
        // Next saves the picked locale in prefs and in JarvisState.audioLocale before the phone
        // screen appears.
        assertEquals("hin", prefs.getString("jiny_jarvis_audio_locale", null));
        assertEquals("hin", JarvisState.audioLocale);
        PhoneNumberActivity phone = app.runUntil(PhoneNumberActivity.class, 30000);
        assertEquals("अपना मोबाइल नंबर दर्ज करें", ((TextView) phone.findViewById(R.id.txt_mobile_help)).getText().toString());
        waitForPlaying("hin", "enter_mobile");
        // Nine digits keep Continue hidden.
        phone.edtMobNumber.setText("987654321");
        assertEquals(View.GONE, phone.btnContinue.getVisibility());
        // At ten digits Continue appears, and the tap_to_continue prompt follows.
        phone.edtMobNumber.setText("9876543210");
        assertEquals(View.VISIBLE, phone.btnContinue.getVisibility());
        waitForPlaying("hin", "tap_to_continue");
        phone.btnContinue.performClick();
        app.runUntil(HomeActivity.class, 30000);
        assertEquals("9876543210", prefs.getString("jiny_jarvis_user_number", null));
        // The number can reach the server after home appears, so the recorded requests are polled
        // for up to about 30 seconds.
        for (int i = 0; i < 300 && !sentNumber(); i++) app.run(100);
        assertTrue("sendAnalyticsParams with the number", sentNumber());
    }

    @Test
    public void skipOpensHomeAndALaterStartGoesHome() {
        app.launch(new Intent(context, SplashActivity.class));
        pick("ang").findViewById(R.id.jiny_next_btn).performClick();
        PhoneNumberActivity phone = app.runUntil(PhoneNumberActivity.class, 30000);
        assertEquals("Skip", ((TextView) phone.findViewById(R.id.txt_skip)).getText().toString());
        phone.findViewById(R.id.txt_skip).performClick();
        app.runUntil(HomeActivity.class, 30000);
        // Skip is saved as jiny_jarvis_skipped_mobile, which is why the fresh splash launched
        // below goes straight home.
        assertTrue(prefs.getBoolean("jiny_jarvis_skipped_mobile", false));

        // A second launch on the same harness becomes the top screen and must reach home without
        // passing the phone screen.
        app.launch(new Intent(context, SplashActivity.class));
        app.runUntil(HomeActivity.class, 30000);
    }

    @Test
    public void continueShowsOnlyAtTenDigits() {
        PhoneNumberActivity phone = phoneScreenWithAngSaved();
        phone.edtMobNumber.setText("9876543210");
        assertEquals(View.VISIBLE, phone.btnContinue.getVisibility());
        // Eleven digits hide Continue again, and the screen's state stays enter_mobile.
        phone.edtMobNumber.setText("98765432101");
        assertEquals(View.GONE, phone.btnContinue.getVisibility());
        assertEquals("enter_mobile", phone.currentState);
    }

    /** A language change from home: with a number saved Next goes back home, and the new intro is fetched. */
    @Test
    public void languageChangeFromHomeFetchesNewIntroAndReturnsHome() {
        prefs.edit().putString("jiny_jarvis_audio_locale", "ang").putString("jiny_jarvis_user_number", "9876543210")
                .commit();
        app.launch(new Intent(context, SplashActivity.class));
        HomeActivity home = app.runUntil(HomeActivity.class, 60000);
        // Waits up to about 30 seconds for both intro files to exist; if hin's file was never
        // written, delete returns false and the test fails.
        for (int i = 0; i < 300 && !(audio("ang", "jiny_intro").exists() && audio("hin", "jiny_intro").exists()); i++) {
            app.run(100);
        }
        // With hin's intro deleted, the waitForPlaying below passes only if the app writes that
        // file again.
        assertTrue(audio("hin", "jiny_intro").delete());
        home.findViewById(R.id.txt_locale_script).performClick();
        LanguageActivity language = pick("hin");
        waitForPlaying("hin", "jiny_intro");
        language.findViewById(R.id.jiny_next_btn).performClick();
        // With a number saved, Next on the language screen returns home instead of going to the
        // phone screen.
        app.runUntil(HomeActivity.class, 30000);
    }

    /** Only the intro of the language picked last plays. */
    @Test
    public void secondPickPlaysOnlyItsOwnIntro() {
        List<DataSource> given = recordGivenSources();
        app.launch(new Intent(context, SplashActivity.class));
        pick("ang");
        // Picked straight after ang, without waiting for ang's intro to play.
        pick("hin");
        waitForPlaying("hin", "jiny_intro");
        // Two more seconds give a late play of ang's intro time to show up in given.
        app.run(2000);
        assertFalse(given.contains(DataSource.toDataSource(context, Uri.fromFile(audio("ang", "jiny_intro")))));
    }

    /** Reaching ten digits twice before the prompt is ready plays it once. */
    @Test
    public void tenDigitsTwicePlayThePromptOnce() {
        PhoneNumberActivity phone = phoneScreenWithAngSaved();
        phone.edtMobNumber.setText("9876543210");
        // The first play happens before recording starts, so given counts only the plays that
        // follow.
        waitForPlaying("ang", "tap_to_continue");
        List<DataSource> given = recordGivenSources();
        // Two more nine-then-ten toggles in a row, which together may give the player only one
        // source.
        phone.edtMobNumber.setText("987654321");
        phone.edtMobNumber.setText("9876543210");
        phone.edtMobNumber.setText("987654321");
        phone.edtMobNumber.setText("9876543210");
        app.run(2000);
        assertEquals(1, given.size());
    }

    /** A sound request answered with an error status and no body still reaches its callback. */
    @Test
    public void errorWithNoBodyReachesTheCallback() throws Exception {
        // An error status with no body must reach onSuccess with responseCode 503, not onError.
        server.failWith("/audio/intro.mp3", -503);
        // An array so the anonymous callback can write to it; it stays 0 if no callback runs.
        int[] status = {0};
        HttpRequest request = new HttpRequest("GET");
        request.url = server.baseUrl() + "audio/intro.mp3";
        request.callback = new RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                status[0] = response.responseCode;
            }

            @Override
            public void onError(HttpRequest request, Exception error) {
            }
        };
        try {
            // run() is called directly on the test thread, so the callback is expected to have
            // fired by the time it returns.
            new HttpRequestTask(request).run();
        } finally {
            // Reset in finally, so a request that throws still doesn't leave the failure in place
            // for later tests.
            server.failWith("/audio/intro.mp3", null);
        }
        assertEquals(503, status[0]);
    }
}
