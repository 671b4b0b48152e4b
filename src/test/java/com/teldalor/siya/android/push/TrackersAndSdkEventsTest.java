package com.teldalor.siya.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** content/feature switches trackers off at the splash; the SDK's events reach the analytics trackers. */
@RunWith(RobolectricTestRunner.class)
public class TrackersAndSdkEventsTest {
    private final AppHarness app = new AppHarness();

    @Before
    public void start() throws Exception {
        AppHarness.server();
        FeatureData.use("{\"appsFlyer\":{\"enabled\":true},\"kochava\":{\"enabled\":false},\"amplitude\":{\"enabled\":true}}");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private Activity leaveSplash() {
        for (int i = 0; i < 300 && app.current() instanceof SplashActivity; i++) app.run(100);
        return app.current();
    }

    @Test
    public void disabledTrackerIsSwitchedOffAndTheOthersKeepTracking() {
        Activity next = leaveSplash();
        assertFalse(next instanceof SplashActivity);
        assertTrue(Tracker.unconfigured);
        assertFalse(AppsFlyerLib.getInstance().stopped);
        List<String> tracked = new ArrayList<>();
        for (Pair<String, Map<String, Object>> event : AppsFlyerLib.getInstance().events) tracked.add(event.first + " " + event.second);
        assertTrue(tracked.toString(), tracked.contains("screen {activity_name=" + next.getClass().getSimpleName() + "}"));
    }

    @Test
    public void sdkEventsReachTheAnalyticsTrackers() {
        leaveSplash();
        for (int i = 0; i < 300 && !JinySdk.getPreferencesInstance().hasFeature("callbacks"); i++) app.run(100);
        EventDispatcher.newEventBuilder().setEventName("jiny_page_event")
                .addParam("jiny_page_name", "home").addParam("is_success", "true").send();
        List<String> logged = new ArrayList<>();
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            logged.add(event.first + " " + event.second.getString("jiny_page_name"));
        }
        assertTrue(logged.toString(), logged.contains("jiny_page_event home"));
        assertTrue(logged.toString(), logged.contains("jiny_success_page_home home"));
        Pair<String, Map<String, Object>> last = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("jiny_page_event", last.first);
        assertEquals("true", last.second.get("is_success"));
    }
}
