/*
 * Tests the SDK's start and its failure paths against the test server. The first test launches the
 * real launcher activity and checks several things: the config fetch headers, the stored rules,
 * the downloaded sounds, a single self-repeating detection pass, and that a second initialise is
 * ignored. Other tests route the base URL through a bound router service and break the config
 * endpoint with an HTTP 500 and then with a stopped server. Others load edited copies of the
 * server's config.json through serverConfig. Static switches that tests flip, such as
 * JinyRouter.isEnabled and ConfigManager.supportedLocales, are reset in finally blocks so later
 * tests see the defaults.
 */
package com.teldalor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teldalor.android.audio.AudioFolders;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

/** The SDK's start from JarvisApp: config, sounds, readiness and one detection loop; its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startLoadsConfigAndSoundsAndDetectsOncePerSecond() throws Exception {
        SdkRun run = new SdkRun(true);
        SdkServer server = AppHarness.server();
        String key = RuntimeEnvironment.getApplication().getString(R.string.jiny_api_key);
        List<SdkServer.Request> configs = server.requests("/api/jiny/v1/getConfig");
        // The first fetch carries the API key as x-client-id, along with the shadowed advertising
        // id.
        assertEquals(key, configs.get(0).header("x-client-id"));
        assertEquals(ShadowAdvertisingIdClient.AD_ID, configs.get(0).header("x-google-ad-id"));
        ConfigManager session = JinySdk.getPreferencesInstance();
        assertEquals("home_tour", session.getConfig().getFlows().get(0).getFlowName());
        // The fetched rules are also stored under jiny_client_configuration_rules.
        assertTrue(String.valueOf(JinySdk.getLanguageManagerInstance().getAll().get("jiny_client_configuration_rules"))
                .contains("home_tour"));
        // Waits until the sounds request was made and the default ang audio folder holds two
        // files.
        run.await(() -> !server.requests("/getSounds").isEmpty()
                && new File(AudioFolders.getDefaultAudioDir("ang")).list().length == 2, 10000);
        assertEquals("ang", server.requests("/getSounds").get(0).header("locale"));

        // Resume, config load and visibility each start detection: one pass stays queued, once a second.
        startDetectionThreeWays(run);
        assertEquals(1, SdkRun.pendingDetections());
        run.app.run(1500);
        // After 1.5 s the count is still 1, so each pass replaces itself rather than adding more.
        assertEquals(1, SdkRun.pendingDetections());

        // A second start changes nothing.
        JinySdk core = JinySDK.core;
        int fetches = server.requests("/getConfig").size();
        // Uses a different key and flag. The assertions below show the call is ignored: the same
        // core, no new fetch, and the user id is still the first key.
        JinySDK.initialise(RuntimeEnvironment.getApplication(), "another-key", true, null);
        run.app.run(1000);
        assertSame(core, JinySDK.core);
        assertEquals(fetches, server.requests("/getConfig").size());
        assertEquals(key, session.getUserId());
    }

    /**
     * Calls the three detection triggers back to back on the launched activity, then lets 200 ms
     * run so their posts land.
     */
    private static void startDetectionThreeWays(SdkRun run) {
        JinySdk.getFlowManagerInstance().startDetection(run.activity);
        JinySdk.getFlowManagerInstance().onConfigFetched();
        JinySdk.getPreferencesInstance().setEnabled(true);
        run.app.run(200);
    }

    @Test
    public void aTestStartTakesBaseUrlAndExtrasFromTheRouterApp() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo router = new android.content.pm.PackageInfo();
        router.packageName = "com.teldalor.router";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(router);
        // The stub answers as an active router. Its base URL is the server's address plus routed/,
        // and its extras add an x-router-lane header.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("com.teldalor.router.ApiService").setPackage("com.teldalor.router"),
                new android.content.ComponentName("com.teldalor.router", "ApiService"),
                new router.remote.api.RouterService.Stub() {
                    { attachInterface(this, "router.remote.api.RouterService"); }
                    public boolean isRouterActive() { return true; }
                    public String getBaseUrl() { return server.baseUrl() + "routed/"; }
                    public java.util.Map<String, String> getRouterExtras() {
                        return new java.util.HashMap<>(Collections.singletonMap("x-router-lane", "blue"));
                    }
                    public android.os.IBinder asBinder() { return this; }
                });
        try {
            com.teldalor.android.config.JinyRouter.connect(app, JinySdk.instance);
            run.await(() -> !server.requests("/routed/api/jiny/v1/getConfig").isEmpty(), 10000);
            assertEquals("blue", server.requests("/routed/api/jiny/v1/getConfig").get(0).header("x-router-lane"));
        } finally {
            // Reset so later tests fetch from the normal base URL again.
            com.teldalor.android.config.JinyRouter.isEnabled = false;
        }
    }

    @Test
    public void serverErrorDropsConfigAndTransportErrorRestoresIt() throws Exception {
        SdkRun run = new SdkRun(false);
        SdkServer server = AppHarness.server();
        Params params = new Params("Pune", Collections.singletonMap("x-tenant", "t1"));
        ConfigManager session = JinySdk.getPreferencesInstance();

        // With an HTTP 500 answer, the config is dropped to null and the activity keeps running.
        server.failWith("/getConfig", 500);
        int before = server.requests("/getConfig").size();
        JinySDK.setParams(params);
        run.await(() -> server.requests("/getConfig").size() > before, 10000);
        run.app.run(500);
        assertNull(session.getConfig());
        assertFalse(run.activity.isFinishing());
        // Passing null clears the forced failure.
        server.failWith("/getConfig", null);

        // With the server down, the fetch fails at transport level, and the SDK brings back a
        // config that still holds home_tour.
        server.stop();
        try {
            JinySDK.setParams(params);
            run.await(() -> session.getConfig() != null, 10000);
            assertNotNull(session.findFlowByName("home_tour"));
        } finally {
            server.start();
        }
    }

    @Test
    public void ttsOptionsWithoutLanguagesLoad() throws Exception {
        new SdkRun(false);
        JSONObject config = serverConfig();
        // tts_options carries only a region and no language list. The config must still load and
        // expose IN as the voice.
        config.getJSONObject("jiny_params").put("tts_options", new JSONObject().put("region", "IN"));
        JinySdk.getPreferencesInstance().setCurrentConfig(FlowConfig.fromJson(config));
        assertEquals("IN", JinySdk.getPreferencesInstance().getTtsVoice());
    }

    @Test
    public void languagesStayWhenASupportedLocaleHasNone() throws Exception {
        new SdkRun(false);
        // Adds ben beside hin and ang, and the parsed config keeps both of its two languages
        // instead of losing them.
        ConfigManager.supportedLocales = new ArrayList<>(Arrays.asList("hin", "ang", "ben"));
        try {
            JinySdk.getPreferencesInstance().setCurrentConfig(FlowConfig.fromJson(serverConfig()));
        } finally {
            // Reset so the list does not affect later tests.
            ConfigManager.supportedLocales = null;
        }
        assertEquals(2, JinySdk.getPreferencesInstance().getConfig().getLanguages().size());
    }

    private static JSONObject serverConfig() throws Exception {
        String json = new String(Files.readAllBytes(SdkServer.defaultDataDir().resolve("config.json")), StandardCharsets.UTF_8);
        // Fills the ${base} placeholder with the server's base URL, minus any trailing slash.
        return new JSONObject(json.replace("${base}", AppHarness.server().baseUrl().replaceAll("/$", "")));
    }
}
