/*
 * Static helpers shared by the panel tests. startSdk waits for the SDK, rebinds it to the current
 * test's Application, and resets static state left by earlier tests. serveData prepares edited
 * server data. launchStarted, closing and tapRow drive the panel activity, while soundFiles and
 * pathsSince read what the SDK saved and requested. All waiting goes through idle, which advances
 * the main looper in small steps while real time passes, so the SDK's background threads progress
 * between steps.
 */
package com.teldalor.android.panel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.siya.android.AppHarness;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import sdkserver.SdkServer;

/** Shared steps of the floater panel tests: the SDK as JarvisApp starts it, with the server stand-in's config. */
final class Panels {
    private Panels() {
    }

    /**
     * Waits for the SDK that JarvisApp starts to finish loading; if its own config load has not set a config within a few seconds,
     * sets the server stand-in's config.json as SoundConfigLoader.applyConfig does (ConfigManager.setCurrentConfig).
     */
    static SdkServer startSdk() throws Exception {
        SdkServer server = AppHarness.server();
        // The wait lasts at most 8 seconds of real time and ends early once the instance, its
        // config loader and ready preferences all exist.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && (JinySdk.instance == null || JinySdk.instance.configLoader == null
                || !JinySdk.getPreferencesInstance().isReady())) {
            idle(100);
        }
        // A later test method gets a new Application while JinySdk.instance (static) keeps the first one.
        if (JinySdk.instance.application != RuntimeEnvironment.getApplication()) {
            JinySdk.instance.application = RuntimeEnvironment.getApplication();
            JinySdk.instance.appContext = RuntimeEnvironment.getApplication();
            // The activity tracker the SDK registered on the first Application follows this one's screens too.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(JinySdk.getActivityTracker());
        }
        // No screen of this test is showing yet (the tracker still holds the last test's panel).
        JinySdk.getActivityTracker().activity = null;
        // The SDK's own config is kept when present; only an empty config is filled from the
        // default data.
        if (JinySdk.getPreferencesInstance().getConfig() == null) {
            String json = new String(Files.readAllBytes(SdkServer.defaultDataDir().resolve("config.json")),
                    StandardCharsets.UTF_8).replace("${base}", server.baseUrl().replaceAll("/$", ""));
            JinySdk.getPreferencesInstance().setCurrentConfig(FlowConfig.fromJson(new JSONObject(json)));
        }
        // The locale the trigger's detection sets before any panel shows (TriggerManager → LayoutUtils.setLanguage).
        com.teldalor.android.detection.LayoutUtils.setLanguage("ang");
        // The download states of a fresh app (static, so kept from the last test of the class).
        com.teldalor.android.config.ConfigManager.triggerCounts.clear();
        return server;
    }

    /** Points the server stand-in, before its first start, at a copy of its data whose JSON files {@code edit} changes. */
    static void serveData(java.util.function.UnaryOperator<String> edit) throws java.io.IOException {
        // Every call copies into a new temporary directory, so the edits never touch the default
        // data.
        java.nio.file.Path from = SdkServer.defaultDataDir(), to = Files.createTempDirectory("sdkserver");
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each folder exists before its
            // files are copied into it.
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) walk::iterator) {
                java.nio.file.Path copy = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(copy);
                else if (!p.toString().endsWith(".json")) Files.copy(p, copy);
                else Files.write(copy, edit.apply(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            }
        }
        // A system property stays set for the rest of the JVM, so later tests in the same process
        // also see this edited copy.
        System.setProperty("sdkserver.data", to.toString());
    }

    /** Launches the activity the last launchPanel call started. */
    static <T extends Activity> T launchStarted(AppHarness app, Class<T> type) {
        // The SDK starts activities from the context it was started with (JinySdk.getContext()).
        Intent intent = shadowOf((android.app.Application) JinySdk.getContext()).getNextStartedActivity();
        return type.cast(app.launch(intent));
    }

    /** The panel's finish() has run to its end: the slide-out's end calls Activity.finish. */
    static boolean closing(Activity panel) {
        // This polls up to 30 times at 100 ms each, so a panel that has not started finishing
        // within about three seconds yields false.
        for (int i = 0; i < 30 && !panel.isFinishing(); i++) idle(100);
        return panel.isFinishing();
    }

    /** Taps row {@code position} of a list whose adapter sets a click listener on each row. */
    static void tapRow(ListView list, int position) {
        // The row is built fresh with a null convertView rather than taken from the ListView. The
        // click therefore reaches only the listener the adapter sets.
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
    }

    /** The files the SDK keeps under {@code locale} folders of the app's files dir. */
    static java.util.List<String> soundFiles(String locale) throws java.io.IOException {
        java.util.List<String> found = new java.util.ArrayList<>();
        java.nio.file.Path root = JinySdk.getContext().getFilesDir().toPath();
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile).forEach(p -> {
                // Only the immediate parent folder is compared. For example,
                // "jiny_audio/hin/x.wav" counts for "hin", but a file in a subfolder below "hin"
                // does not.
                if (p.getParent().getFileName().toString().equals(locale)) found.add(root.relativize(p).toString());
            });
        }
        return found;
    }

    /** The paths the server stand-in was asked for from request {@code from} on. */
    static java.util.List<String> pathsSince(SdkServer server, int from) {
        java.util.List<String> paths = new java.util.ArrayList<>();
        // The sublist runs from the recorded index to the current size. A from larger than the
        // current count throws IndexOutOfBoundsException.
        for (SdkServer.Request r : server.requests().subList(from, server.requests().size())) paths.add(r.path);
        return paths;
    }

    /** Runs the main looper (and the SDK's background threads) for {@code millis} of real time. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each step moves the looper's clock 50 ms and runs due tasks, then sleeps 20 ms of
            // real time for other threads. Looper time therefore runs faster than real time:
            // idle(500) takes at most about 25 steps, which is up to about 1250 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
