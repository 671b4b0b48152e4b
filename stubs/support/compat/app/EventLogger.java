// Stand-in for an unidentified third-party event logger (called as a static logEvent(name, value), in the
// shrunk build b.b.k.r.H1): keeps the events in memory; sends nothing.
package support.compat.app;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventLogger {
    /** Logged events in order: name and value. */
    public static final List<Pair<String, String>> events = Collections.synchronizedList(new ArrayList<Pair<String, String>>());

    private EventLogger() {
    }

    public static void logEvent(String name, String value) {
        events.add(new Pair<>(name, value));
    }
}
