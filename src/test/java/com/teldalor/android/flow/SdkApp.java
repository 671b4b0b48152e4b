/*
 * Shared harness for the flow tests. The constructor seeds stored preferences, launches
 * SplashActivity in an AppHarness, runs until HomeActivity and then waits for the SDK and its
 * config. Every wait goes through waitFor, which advances the app in 100 ms steps until a
 * condition holds or a wall-clock limit passes. The static accessors reach the running
 * FlowController, its discovery layout and its pointer through DetectionController, so they only
 * work once the constructor has returned. muteTriggerByCross and backToHome are steps that tests
 * chain on the same instance.
 */
package com.teldalor.android.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teldalor.android.JinySdk;
import com.teldalor.android.detection.DetectionController;
import com.teldalor.android.ui.discovery.DiscoveryLayout;
import com.teldalor.siya.android.AppHarness;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** The app started from its launcher up to the home screen, with the SDK's config loaded from the server stand-in. */
public class SdkApp {
    /**
     * One harness per SdkApp, whose clock tests advance with app.run and app.runUntil.
     */
    public final AppHarness app = new AppHarness();
    public final SdkServer server;
    public final HomeActivity home;

    public SdkApp() throws Exception {
        server = AppHarness.server();
        // a returning user: language chosen, phone step skipped, so the start leads to the home screen
        RuntimeEnvironment.getApplication().getSharedPreferences("jiny_jarvis", 0).edit()
                .putString("jiny_jarvis_audio_locale", "ang").putBoolean("jiny_jarvis_skipped_mobile", true).commit();
        // commit() writes synchronously, so the seeded values are stored before the launch.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        home = app.runUntil(HomeActivity.class, 60000);
        // The instance and its flowManager must exist before the next wait calls
        // getPreferencesInstance().isReady().
        waitFor(() -> JinySdk.instance != null && JinySdk.instance.flowManager != null, 20000, "SDK started");
        waitFor(() -> JinySdk.getPreferencesInstance().isReady(), 20000, "config loaded");
    }

    public void waitFor(BooleanSupplier ok, long millis, String what) {
        // The deadline is wall-clock time while app.run advances the app. A condition that never
        // holds fails with an AssertionError naming what.
        long end = System.currentTimeMillis() + millis;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            app.run(100);
        }
    }

    /** The icon shows with its bubbles; the first bubble, the cross, mutes the trigger, and the bubbles stay away on later passes. */
    public void muteTriggerByCross() {
        // More than one child means the cross plus at least one other bubble.
        waitFor(() -> iconShown() && layout().bubbleContainer.getChildCount() > 1, 30000, "icon with bubbles");
        layout().bubbleContainer.getChildAt(0).performClick();
        // Id 1 is the home screen's trigger, home_help in the config.
        assertTrue(JinySdk.getLanguageManagerInstance().isMuted(1));
        // Three seconds of running span later detection passes, after which the container must
        // still be empty.
        app.run(3000);
        assertEquals(0, layout().bubbleContainer.getChildCount());
    }

    /** The panel on top closed: the screen under it comes back to the front. */
    public void backToHome() {
        // Takes the top screen through pause, stop and destroy, then restarts and resumes the one
        // below; this needs at least two screens.
        app.screens.remove(app.screens.size() - 1).pause().stop().destroy();
        app.screens.get(app.screens.size() - 1).restart().resume();
    }

    public static FlowController flow() {
        return DetectionController.getInstance().getFlow();
    }

    public static DiscoveryLayout layout() {
        return flow().discovery.layout;
    }

    public static boolean iconShown() {
        // Both checks must hold, so a layout detached from its window counts as hidden even when
        // the icon view itself is visible.
        return layout().rootView.isAttachedToWindow() && layout().iconView.isShown();
    }

    public static PointerController pointer() {
        return flow().navigator.getPointerController();
    }

    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
