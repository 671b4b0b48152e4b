/*
 * Test fixture that waits for the process-wide SDK started by JarvisApp and attaches it to the
 * current test's Application. It then launches an activity and polls until the config is loaded
 * and ready. await advances the harness in 100 ms steps, and pendingDetections inspects the main
 * looper's queue directly.
 */
package com.teldalor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.teldalor.android.detection.DetectionController;
import com.teldalor.siya.android.AppHarness;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Runs the app's SDK (started by JarvisApp) against the server stand-in, on a resumed activity. */
final class SdkRun {
    final AppHarness app = new AppHarness();
    final Activity activity;

    /** Robolectric gives each test method a new Application; the process's SDK tracker is moved onto it. */
    SdkRun(boolean launcher) throws Exception {
        AppHarness.server();
        Application application = RuntimeEnvironment.getApplication();
        // Runs only when a tracker already exists from an earlier test and the SDK's application
        // is not this one. On the first run the tracker is null and appears during JarvisApp's
        // start.
        if (ActivityTracker.instance != null && JinySdk.instance.application != application) {
            application.registerActivityLifecycleCallbacks(ActivityTracker.instance);
        }
        // JarvisApp's start registers the SDK's activity tracker on its background thread.
        await(() -> ActivityTracker.instance != null, 20000);
        // true starts the package's launch activity; false starts a bare Activity.
        Intent intent = launcher
                ? application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())
                : new Intent(application, Activity.class);
        activity = app.launch(intent);
        // The null check comes first so the later calls run only once preferences exist.
        await(() -> JinySdk.instance.preferences != null && JinySdk.getPreferencesInstance().getConfig() != null
                && JinySdk.getPreferencesInstance().isReady(), 20000);
    }

    void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any step, so one that is already true returns at once.
        // The deadline is wall-clock time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            app.run(100);
        }
    }

    /** How many detection passes wait in the main queue. */
    static int pendingDetections() {
        Runnable pass = DetectionController.getInstance().detectRunnable;
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int count = 0;
        // MessageQueue guards its list with its own monitor, so walking it under the same lock
        // keeps the list stable.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // Counts messages by identity against the controller's detectRunnable; with no
                // runnable yet, the count is 0.
                if (pass != null && m.getCallback() == pass) count++;
            }
        }
        return count;
    }
}
