/*
 * Fans each event out to Firebase Analytics, Flurry, AppsFlyer and Amplitude. The string map is
 * copied into a Bundle for Firebase, while the other trackers take the map directly. The Firebase
 * instance is read from the JarvisApp on every event, so it must be set before the first event
 * arrives.
 */
package app.audio;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.android.JinyEventListener;
import com.teldalor.siya.android.JarvisApp;

import com.amplitude.api.Amplitude;
import com.flurry.android.FlurryAgent;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.json.JSONObject;

public final class AnalyticsEventForwarder implements JinyEventListener {

    public final JarvisApp jarvis;

    @Override
    public final void onEvent(String eventName, Map<String, String> eventData) {

        Bundle bundle = new Bundle();
        // A null eventData throws here, before any tracker is called.
        Intrinsics.checkExpressionValueIsNotNull(eventData, "eventData");
        for (Map.Entry<String, String> entry : eventData.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics firebaseAnalytics = this.jarvis.firebaseAnalytics;
        if (firebaseAnalytics == null) {
            // With no Firebase instance the event reaches no tracker at all, not even Flurry.
            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
            throw null;
        } else {
            firebaseAnalytics.logEvent(eventName, bundle);
            if (eventData.containsKey("is_success")) {
                String pageName = bundle.getString("jiny_page_name");
                if (pageName != null) {
                    FirebaseAnalytics firebaseAnalytics2 = this.jarvis.firebaseAnalytics;
                    if (firebaseAnalytics2 != null) {
                        // A success event on page "home" is also logged as
                        // "jiny_success_page_home"; only the presence of is_success matters, not
                        // its value.
                        String successPageName = "jiny_success_page_" + pageName;
                        firebaseAnalytics2.logEvent(successPageName, bundle);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                        throw null;
                    }
                }
            }
            FlurryAgent.logEvent(eventName, eventData);
            // Only AppsFlyer and Amplitude are guarded: if AppsFlyer throws, Amplitude is skipped,
            // while a Flurry failure above propagates to the caller.
            try {
                AppsFlyerLib.getInstance().trackEvent(this.jarvis, eventName, (Map) eventData);
                Amplitude.getInstance().logEvent(eventName, new JSONObject(eventData));
            } catch (Exception e) {
                // Failures in the trackers are ignored.
            }
        }
    }

    public AnalyticsEventForwarder(JarvisApp jarvis) {
        super();
        this.jarvis = jarvis;
    }
}
