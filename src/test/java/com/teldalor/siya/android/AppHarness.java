/*
 * Drives Robolectric activities as a chain of screens for the app tests. launch builds an
 * activity, runs its full setup and pushes its controller onto screens. run idles the main looper
 * in 50 ms steps against the wall clock, and launches any activity the application started as the
 * new top screen. Every harness in the class loader shares one SdkServer, and server() publishes
 * its base URL in system properties before anything launches. The constructor pauses the
 * Choreographer, so create the harness before launching.
 */
package com.teldalor.siya.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Runs the app as its host would: the SDK's server stand-in on this machine, the main looper kept in step with
 * real time (the repositories and the SDK work on background threads), and every activity a screen starts
 * launched in turn.
 */
public final class AppHarness {
    /**
     * Shared by all harness instances and tests in the same class loader; server() starts it on
     * first use and nothing here stops it.
     */
    private static SdkServer server;
    /**
     * Every controller launched, oldest first, and the last one is the current screen; entries are
     * never removed, even after destroy, so tests may index into the list directly.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public AppHarness() {
        // Frames come only as the clock moves, so the app's endless animations (the splash loader, ripples) can't
        // keep an idle main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Starts the server stand-in once per class loader and points the SDK and the database stand-in at it. */
    public static synchronized SdkServer server() throws IOException {
        if (server == null) {
            server = new SdkServer(0, SdkServer.defaultDataDir());
            server.start();
        }
        // Set again on every call, not only the first; the database property drops one trailing
        // slash, so a base URL ending in a slash loses it and one without a slash is unchanged.
        System.setProperty("jiny.base_url", server.baseUrl());
        System.setProperty("firebase.database.base", server.baseUrl().replaceAll("/$", ""));
        return server;
    }

    /**
     * The intent needs an explicit component, because activityClass reads getComponent(); setup()
     * takes the activity through create, start and resume, so the returned activity is already
     * resumed.
     */
    public Activity launch(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        screens.add(controller);
        controller.setup();
        return controller.get();
    }

    public Activity current() {
        // Null before the first launch.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for {@code millis} of real time; each started activity becomes the current screen. */
    public Activity run(long millis) {
        // Wall-clock time, not looper time: the repositories and the SDK finish on background
        // threads, so each pass both advances the looper 50 ms and sleeps 50 ms of real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Takes the next recorded start request off the application's shadow queue, so each
            // started activity is handled once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A started intent with no component, such as a chooser or an ACTION_DIAL intent, has
            // already been taken off the queue, so it is dropped here and never launched.
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> previous = screens.get(screens.size() - 1);
                // A screen that called finish() is destroyed; any other is only paused and stopped
                // and stays in screens under the new one.
                if (!previous.get().isFinishing()) previous.pause().stop();
                else previous.pause().stop().destroy();
                launch(next);
                System.out.println("screen: " + current().getClass().getSimpleName());
                // Skips the sleep, so a quick chain of screen changes is followed without delay.
                continue;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early, returning whatever screen is
                // current.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current();
    }

    /** Runs until the current screen is of {@code type}, or fails after {@code millis}. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Checked before each run, so a screen that is already on top returns without running
            // the looper.
            if (type.isInstance(current())) return type.cast(current());
            // Runs in 100 ms slices, so the deadline can be passed by about one slice before the
            // failure is thrown.
            run(100);
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but the screen is " + current());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The unchecked cast assumes the named class extends Activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component naming a class that can't be loaded is a setup error, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
