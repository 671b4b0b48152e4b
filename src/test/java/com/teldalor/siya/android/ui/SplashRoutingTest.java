package com.teldalor.siya.android.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import app.teldalor.settings.JarvisState;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen's routing from the app's start (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    private final AppHarness app = new AppHarness();
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallOpensLanguageScreen() {
        app.launch(new Intent(context, SplashActivity.class));
        LanguageActivity language = app.runUntil(LanguageActivity.class, 60000);
        assertEquals(2, language.localeListView.getAdapter().getCount());
    }

    @Test
    public void savedLocaleAndNumberOpenHome() {
        context.getSharedPreferences("jiny_jarvis", 0).edit().putString("jiny_jarvis_audio_locale", "hin")
                .putString("jiny_jarvis_user_number", "9876543210").commit();
        app.launch(new Intent(context, SplashActivity.class));
        app.runUntil(HomeActivity.class, 60000);
        assertEquals("hin", JarvisState.audioLocale);
    }
}
