/*
 * Turns off each analytics SDK whose feature flag is off in JarvisState: AppsFlyer tracking stops,
 * Kochava is unconfigured and Amplitude opts out. Each flag is checked on its own.
 * SplashConfigObserver runs this on the serial executor only after config loads with a feature
 * set.
 */
package app.ui.startup;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.appsflyer.AppsFlyerLib;
import com.teldalor.siya.android.ui.SplashActivity;
import com.kochava.base.Tracker;

import app.teldalor.settings.JarvisState;

public final class DisableTrackersTask implements Runnable {
    public final SplashActivity activity;

    @Override
    public final void run() {
        if (!JarvisState.isFeatureEnabled("FEATURE_APPS_FLYER")) {
            AppsFlyerLib.getInstance().stopTracking(true, this.activity);
        }

        if (!JarvisState.isFeatureEnabled("FEATURE_KOCHAVA")) {
            Tracker.unConfigure(true);
        }

        if (!JarvisState.isFeatureEnabled("FEATURE_AMPLITUDE")) {
            AmplitudeClient amplitude = Amplitude.getInstance();
            amplitude.setOptOut(true);
        }

    }

    public DisableTrackersTask(SplashActivity activity) {
        this.activity = activity;
    }

}
