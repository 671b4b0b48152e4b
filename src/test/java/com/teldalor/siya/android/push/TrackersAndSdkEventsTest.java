/*
 * Starts the app up to the first screen after the splash, with appsFlyer on and kochava and
 * amplitude set by leaveSplash's arguments. It then reads the state recorded by the tracker
 * libraries themselves. The first test checks that the switched-off trackers end up unconfigured
 * or opted out while AppsFlyer keeps logging the screen event. The second test waits for the SDK
 * preferences to report the callbacks feature and then sends a page event through EventDispatcher.
 * It then looks for that event in Firebase Analytics, AppsFlyer and Amplitude.
 */
package com.teldalor.siya.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** content/feature switches trackers off at the splash; the SDK's events reach the analytics trackers. */
@RunWith(RobolectricTestRunner.class)
public class TrackersAndSdkEventsTest {
    /**
     * A new harness for each test, because JUnit creates a new instance of the class for each test
     * method.
     */
    private final AppHarness app = new AppHarness();

    @Before
    public void start() throws Exception {
        AppHarness.server();
        // Amplitude's own server is not reached here; its client keeps the events.
        Amplitude.getInstance().setOffline(true);
    }

    /** Amplitude's client is one for the process: a test that opts it out leaves it opted in again. */
    @After
    public void optInAgain() {
        Amplitude.getInstance().setOptOut(false);
    }

    private Activity leaveSplash(boolean kochava, boolean amplitude) throws Exception {
        // appsFlyer is always enabled; for example, leaveSplash(false, true) writes kochava
        // enabled false and amplitude enabled true.
        FeatureData.use("{\"appsFlyer\":{\"enabled\":true},\"kochava\":{\"enabled\":" + kochava
                + "},\"amplitude\":{\"enabled\":" + amplitude + "}}");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // At most 300 slices of 100 ms; if the splash never hands over, the splash itself is
        // returned and the caller's assertions fail.
        for (int i = 0; i < 300 && app.current() instanceof SplashActivity; i++) app.run(100);
        return app.current();
    }

    /** The event types Amplitude's client holds to upload. */
    private static List<String> amplitudeEvents() throws Exception {
        // Reads the client's private dbHelper field and calls its getEvents through reflection, so
        // a rename of either in the Amplitude library breaks this.
        Object db = ReflectionHelpers.getField(Amplitude.getInstance(), "dbHelper");
        List<JSONObject> events = ReflectionHelpers.callInstanceMethod(db, "getEvents",
                ClassParameter.from(long.class, -1L), ClassParameter.from(long.class, -1L));
        List<String> types = new ArrayList<>();
        // Keeps only each stored event's event_type, duplicates included.
        for (JSONObject event : events) types.add(event.getString("event_type"));
        return types;
    }

    @Test
    public void disabledTrackerIsSwitchedOffAndTheOthersKeepTracking() throws Exception {
        Activity next = leaveSplash(false, false);
        assertFalse(next instanceof SplashActivity);
        // Kochava was switched off, so its Tracker must already report unconfigured when the
        // splash is left.
        assertTrue(Tracker.unconfigured);
        // The opt-out can land after the screen change, so it is polled for up to about five
        // seconds of run time.
        for (int i = 0; i < 50 && !Amplitude.getInstance().isOptedOut(); i++) app.run(100);
        assertTrue(Amplitude.getInstance().isOptedOut());
        assertFalse(AppsFlyerLib.getInstance().stopped);
        List<String> tracked = new ArrayList<>();
        for (Pair<String, Map<String, Object>> event : AppsFlyerLib.getInstance().events) tracked.add(event.first + " " + event.second);
        // Entries are formatted as the name, then the params map, so leaving the splash for
        // HomeActivity gives screen {activity_name=HomeActivity}.
        assertTrue(tracked.toString(), tracked.contains("screen {activity_name=" + next.getClass().getSimpleName() + "}"));
    }

    @Test
    public void sdkEventsReachTheAnalyticsTrackers() throws Exception {
        Activity next = leaveSplash(true, true);
        // the screen event as UpdateActivity logs it is recorded by the started Flurry
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("screen",
                Collections.singletonMap("activity_name", next.getClass().getSimpleName())));
        // Waits up to about 30 seconds of run time for the SDK preferences to report the callbacks
        // feature before sending.
        for (int i = 0; i < 300 && !JinySdk.getPreferencesInstance().hasFeature("callbacks"); i++) app.run(100);
        EventDispatcher.newEventBuilder().setEventName("jiny_page_event")
                .addParam("jiny_page_name", "home").addParam("is_success", "true").send();
        List<String> logged = new ArrayList<>();
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            logged.add(event.first + " " + event.second.getString("jiny_page_name"));
        }
        assertTrue(logged.toString(), logged.contains("jiny_page_event home"));
        // Besides the event itself, a jiny_success_page_ event named after the page must appear
        // with the same page name, here jiny_success_page_home with home.
        assertTrue(logged.toString(), logged.contains("jiny_success_page_home home"));
        // The most recent AppsFlyer event must be the page event, with is_success passed on as the
        // string true.
        Pair<String, Map<String, Object>> last = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("jiny_page_event", last.first);
        assertEquals("true", last.second.get("is_success"));
        // Amplitude's stored list can fill after the send returns, so it is polled for up to about
        // five seconds of run time.
        for (int i = 0; i < 50 && !amplitudeEvents().contains("jiny_page_event"); i++) app.run(100);
        assertTrue(amplitudeEvents().toString(), amplitudeEvents().containsAll(Arrays.asList("screen", "jiny_page_event")));
    }
}
