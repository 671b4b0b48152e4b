// Stand-in for a third-party event logger that the app calls as a static logEvent(name, value): keeps the
// events in memory; sends nothing.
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
