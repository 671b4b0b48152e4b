// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): records the
// events, user properties and screens it is given, in lists a test can read; sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Logged events in order: name and parameters. */
    public final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());
    /** User properties in the order they were set: name and value. */
    public final List<Pair<String, String>> userProperties = Collections.synchronizedList(new ArrayList<Pair<String, String>>());
    /** Screens in the order they were set: screen name and class override. */
    public final List<Pair<String, String>> screens = Collections.synchronizedList(new ArrayList<Pair<String, String>>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    public void setUserProperty(String name, String value) {
        userProperties.add(new Pair<>(name, value));
    }

    /**
     * The activity is ignored and any thread is accepted, unlike Firebase, where setCurrentScreen
     * must be called on the main thread.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(new Pair<>(screenName, screenClassOverride));
    }
}
