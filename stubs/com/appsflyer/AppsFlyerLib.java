// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib, old tracking API): keeps the events and the
// phone number it is given in memory while tracking is on; sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /** Tracked events in order: name and values. */
    public final List<Pair<String, Map<String, Object>>> events = Collections.synchronizedList(new ArrayList<Pair<String, Map<String, Object>>>());
    /**
     * These public fields have no counterpart in the real AppsFlyerLib, which keeps its state
     * internally.
     */
    public String phoneNumber;
    public boolean stopped;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /** Records the event unless tracking was stopped. */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!stopped) {
            events.add(new Pair<String, Map<String, Object>>(eventName, eventValues == null ? null : new HashMap<>(eventValues)));
        }
    }

    /** true stops all tracking, false resumes it. */
    public void stopTracking(boolean isTrackingStopped, Context context) {
        stopped = isTrackingStopped;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
