/*
 * Starts the whole app once under Robolectric for a set span of real time and prints each screen
 * it reaches. After the run it prints every request the shared SdkServer recorded.
 */
package com.teldalor.siya.android;

import android.content.Intent;

import com.teldalor.siya.android.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * The app's start command (see README): launches the manifest's launcher activity through JarvisApp with the
 * database stand-in's data and the SDK's server stand-in, and prints which screen shows as the main looper runs.
 * Left out of the test run; {@code -Dtest=AppRun} selects it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        SdkServer server = AppHarness.server();
        System.out.println("SDK server stand-in at " + server.baseUrl());
        AppHarness app = new AppHarness();
        // Uses the package manager's launch intent when the manifest declares one; otherwise it
        // launches SplashActivity directly.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launcher == null) launcher = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        app.launch(launcher);
        System.out.println("screen: " + app.current().getClass().getSimpleName());
        // The span is the app.run.seconds system property, in seconds, defaulting to 15; for
        // example, -Dapp.run.seconds=60 runs for 60000 ms.
        app.run(Long.getLong("app.run.seconds", 15) * 1000);
        // Printed after the run, so requests made from every screen are included.
        for (SdkServer.Request request : server.requests()) {
            System.out.println("server received: " + request.method + " " + request.path + " " + request.headers);
        }
    }
}
