/*
 * Tests the SDK's public calls after SdkRun has started it. Effects are checked through the
 * detection queue, the stored session state and the requests the test server logged. Several tests
 * change shared SDK state, such as device info or feature options, and restore it in finally,
 * because the SDK instance outlives each test. events() is the common helper that picks analytics
 * requests by event name; AnalyticsTest uses it too.
 */
package com.teldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.FeatureConfig;
import com.teldalor.android.data.models.info.DeviceInfo;
import com.teldalor.siya.android.AppHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sdkserver.SdkServer;

/** The SDK's public calls on a started SDK, as the host app makes them. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    @Test
    public void enableStopsAndRestartsDetectionAndReportsTheDisable() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        run.app.run(300);
        // A started SDK keeps exactly one detection pass queued.
        assertEquals(1, SdkRun.pendingDetections());

        JinySDK.enable(false);
        run.await(() -> !events(server, "jiny_disable").isEmpty(), 5000);
        assertFalse(JinySdk.getPreferencesInstance().isEnabledAndServerOn());
        // This is longer than one detection interval, so a loop that was still running would have
        // queued a pass again.
        run.app.run(1200);
        assertEquals(0, SdkRun.pendingDetections());

        JinySDK.enable(true);
        run.app.run(300);
        // Re-enabling brings back exactly one pass.
        assertEquals(1, SdkRun.pendingDetections());
    }

    @Test
    public void localesChangeAndAnUnsupportedOneIsRefused() throws Exception {
        SdkRun run = new SdkRun(false);
        ConfigManager session = JinySdk.getPreferencesInstance();
        // Before any flow has run, a change of locale resets the (empty) flow and is stored.
        JinySDK.setAppLocale("ang");
        JinySDK.setAppLocale("hin");
        assertEquals("hin", session.getLocale());
        assertEquals("hin", session.getConfigId());

        // A locale the config does not support is not taken, and switches the SDK off until a supported one comes.
        JinySDK.setAppLocale("fra");
        run.app.run(300);
        assertEquals("hin", session.getLocale());
        assertFalse(session.isEnabledAndServerOn());
        JinySDK.setAppLocale("hin");
        run.app.run(300);
        assertTrue(session.isEnabledAndServerOn());

        JinySDK.setAudioLocale("ang");
        // setAudioLocale moves the config id to ang on its own.
        assertEquals("ang", session.getConfigId());
    }

    @Test
    public void setParamsRefetchesWithItsExtrasAsHeadersAndRestartsDetection() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        // Counting first makes get(before) the first fetch this call caused.
        int before = server.requests("/getConfig").size();
        JinySDK.setParams(new Params("Pune", Collections.singletonMap("x-tenant", "t1")));
        run.await(() -> server.requests("/getConfig").size() > before && JinySdk.getPreferencesInstance().isReady()
                && !JinySdk.getPreferencesInstance().isPaused(), 10000);
        SdkServer.Request fetch = server.requests("/getConfig").get(before);
        // The header names come from the extras map, and x-city comes from the city argument.
        assertEquals("t1", fetch.header("x-tenant"));
        assertEquals("Pune", fetch.header("x-city"));
        run.app.run(300);
        assertEquals(1, SdkRun.pendingDetections());

        // With no device info stored, the params still go with the fetch as headers.
        ConfigManager session = JinySdk.getPreferencesInstance();
        DeviceInfo info = session.getDeviceInfo();
        // Restored in finally, because the SDK and its stored session carry over to later tests.
        session.setDeviceInfo(null);
        try {
            int again = server.requests("/getConfig").size();
            JinySDK.setParams(new Params("Pune", Collections.singletonMap("x-tenant", "t1")));
            run.await(() -> server.requests("/getConfig").size() > again, 10000);
            assertEquals("t1", server.requests("/getConfig").get(again).header("x-tenant"));
            assertEquals("Pune", server.requests("/getConfig").get(again).header("x-city"));
        } finally {
            session.setDeviceInfo(info);
        }
    }

    @Test
    public void analyticsDetailsArePostedAsSessionParams() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        AnalyticsDetails details = new AnalyticsDetails();
        details.setCity("Pune");
        JinySDK.setAnalyticsDetails(details);
        run.await(() -> !server.requests("/sendAnalyticsParams").isEmpty(), 5000);
        String body = server.requests("/sendAnalyticsParams").get(0).body;
        assertTrue(body, body.contains("Pune"));
        assertTrue(body, body.contains(JinySdk.getPreferencesInstance().getSessionId()));
    }

    @Test
    public void listenerGetsEventsOnlyWhileTheConfigAsksForCallbacks() throws Exception {
        new SdkRun(false);
        List<String> received = new ArrayList<>();
        JinySDK.setJinyEventListener((name, data) -> received.add(name + data));
        EventDispatcher.dispatchEvent("jiny_arrow_click", new HashMap<>(Collections.singletonMap("k", "v")));
        // The entry joins the name and the map's toString, giving jiny_arrow_click plus {k=v}.
        assertEquals(Collections.singletonList("jiny_arrow_click{k=v}"), received);

        ConfigManager session = JinySdk.getPreferencesInstance();
        // remove returns the config so finally can put it back. Without the callbacks entry,
        // dispatch must not reach the listener.
        FeatureConfig callbacks = session.featureOptions.remove("callbacks");
        try {
            EventDispatcher.dispatchEvent("jiny_arrow_click");
            // Still 1, because the second dispatch was not delivered.
            assertEquals(1, received.size());
        } finally {
            session.featureOptions.put("callbacks", callbacks);
        }
    }

    @Test
    public void webViewScale() throws Exception {
        new SdkRun(false);
        JinySDK.updateWebViewScale(2.5f);
        // updateWebViewScale writes the static ConfigManager.density, and the test expects the
        // value unchanged.
        assertEquals(2.5f, ConfigManager.density, 0f);
    }

    static List<JSONObject> events(SdkServer server, String name) {
        List<JSONObject> found = new ArrayList<>();
        for (SdkServer.Request r : server.requests("/sendAnalytics")) {
            // Matches the quoted name, so jiny_disable does not match a body that only holds
            // jiny_disable_x.
            if (r.body.contains("\"" + name + "\"")) {
                try {
                    found.add(new JSONObject(r.body));
                } catch (Exception e) {
                    // A matching body that is not valid JSON fails the test instead of being
                    // skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return found;
    }
}
