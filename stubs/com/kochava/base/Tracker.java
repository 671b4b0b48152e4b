// Stand-in for the Kochava SDK (com.kochava.base.Tracker): keeps the events it is given in memory until it
// is unconfigured; sends nothing.
package com.kochava.base;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    /** Sent events in order: name and data. */
    public static final List<Pair<String, String>> events = Collections.synchronizedList(new ArrayList<Pair<String, String>>());
    /**
     * These public static fields are not part of Kochava's Tracker.
     */
    public static boolean unconfigured;

    private Tracker() {
    }

    /** Records the event unless the tracker was unconfigured. */
    public static void sendEvent(String eventName, String eventData) {
        if (!unconfigured) {
            events.add(new Pair<>(eventName, eventData));
        }
    }

    /** Stops the tracker; with clearData the events kept so far are dropped too. */
    public static void unConfigure(boolean clearData) {
        unconfigured = true;
        if (clearData) {
            events.clear();
        }
    }
}
