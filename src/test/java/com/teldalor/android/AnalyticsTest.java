/*
 * Robolectric tests that drive the SDK through JinySDK calls and inspect what the test server
 * received or what lands in stored preferences. Each test starts the SDK with SdkRun and triggers
 * a send by disabling the SDK, setting analytics details or logging an error. It then polls with
 * run.await until the request or the stored key shows up. The resend tests stop the server so
 * sends fail and the SDK keeps the payload under keys starting with analytics_. They restart the
 * server in a finally block and trigger the resend with a pause and resume.
 */
package com.teldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sdkserver.SdkServer;

/** The SDK's analytics events, their offline cache and resend, and its exception reports. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsCarryTheSessionAndInfoBlocks() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        JinySDK.enable(false);
        // Disabling raises the jiny_disable event. Re-enabling afterwards restores detection for
        // the rest of the run.
        run.await(() -> !SdkCallsTest.events(server, "jiny_disable").isEmpty(), 5000);
        JinySDK.enable(true);
        run.app.run(300);
        JSONObject event = SdkCallsTest.events(server, "jiny_disable").get(0);
        assertEquals(JinySdk.getPreferencesInstance().getSessionId(), event.getString("jiny_session_id"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jiny_api_key), event.getString("client_id"));
        for (String block : new String[] {"device_info", "time_info", "sdk_info", "language_info", "jiny_callbacks_info"}) {
            assertTrue(block, event.has(block));
        }
        // Reads the first /sendAnalytics request, whichever event it carried.
        assertEquals(JinySdk.getPreferencesInstance().getSessionId(),
                server.requests("/sendAnalytics").get(0).header("x-session-id"));
    }

    @Test
    public void unsentEventsAreKeptAndResentOnTheNextResume() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        com.teldalor.android.config.Preferences prefs = JinySdk.getLanguageManagerInstance();
        server.stop();
        try {
            JinySDK.enable(false);
            // Polls until a cached key appears, which shows the failed send was stored.
            run.await(() -> !cached(prefs).isEmpty(), 10000);
            JinySDK.enable(true);
            run.app.run(300);
        } finally {
            // Restarted in finally so a timeout here does not leave the server down for later
            // tests.
            server.start();
        }
        // The cached key minus its prefix (analytics_abc gives abc) is the text looked for in the
        // resent bodies.
        String id = cached(prefs).get(0).substring("analytics_".length());
        run.app.screens.get(0).pause().resume();
        run.await(() -> cached(prefs).isEmpty(), 10000);
        // Exactly one match means the cached event was sent once after resume, with no duplicate.
        assertEquals(1, server.requests("/sendAnalytics").stream().filter(r -> r.body.contains(id)).count());
    }

    @Test
    public void unsentDetailsAreKeptAndResentOnTheNextResume() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        com.teldalor.android.config.Preferences prefs = JinySdk.getLanguageManagerInstance();
        AnalyticsDetails details = new AnalyticsDetails();
        details.setCity("Pune");
        server.stop();
        try {
            JinySDK.setAnalyticsDetails(details);
            // Details use the analytics_param_ prefix, which cached() also matches because it
            // starts with analytics_.
            run.await(() -> cached(prefs).stream().anyMatch(k -> k.startsWith("analytics_param_")), 10000);
        } finally {
            server.start();
        }
        run.app.screens.get(0).pause().resume();
        run.await(() -> server.requests("/sendAnalyticsParams").stream().anyMatch(r -> r.body.contains("Pune")), 10000);
    }

    @Test
    public void anErrorIsReportedToTheServer() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        SdkLogger.logError("detection failed", new IllegalStateException());
        run.await(() -> server.requests("/exception/sendData").stream().anyMatch(r -> r.body.contains("detection failed")), 5000);
        // Reporting the error must not close the current activity.
        assertFalse(run.activity.isFinishing());
    }

    private static List<String> cached(com.teldalor.android.config.Preferences prefs) {
        List<String> keys = new java.util.ArrayList<>();
        // Collects keys from all stored preferences, in the order getAll returns them.
        for (String key : prefs.getAll().keySet()) if (key.startsWith("analytics_")) keys.add(key);
        return keys;
    }
}
