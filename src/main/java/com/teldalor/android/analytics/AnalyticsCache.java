/*
 * Stores analytics payloads as JSON strings in the Preferences store returned by
 * JinySdk.getLanguageManagerInstance(), and replays them later. Events are keyed by "analytics_"
 * plus the SessionEvent id, and session params by "analytics_param_" plus the SessionInfo id. The
 * remove methods parse the same JSON again to rebuild the key. restoreCachedEvents walks every
 * stored entry and hands each parsed payload back to AnalyticsEvents to be sent.
 */
package com.teldalor.android.analytics;

import com.teldalor.android.JinySdk;
import com.teldalor.android.config.Preferences;
import com.teldalor.android.data.models.info.SessionEvent;
import com.teldalor.android.data.models.info.session.SessionInfo;

import java.util.Map;

public class AnalyticsCache {

    /**
     * Entries that are empty or fail to parse are skipped and left in the store, and this method
     * removes nothing itself. Values under either prefix must be Strings, because the cast throws
     * otherwise.
     */
    public static void restoreCachedEvents() {

        Map<String, ?> keys = JinySdk.getLanguageManagerInstance().getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {

            // Params keys share the "analytics_" prefix, so they are excluded here
            if (entry.getKey().startsWith("analytics_") && !entry.getKey().startsWith("analytics_param_")) {

                String eventJson = (String) entry.getValue();

                if (eventJson == null || eventJson.isEmpty()) {
                    continue;
                }

                SessionEvent sessionEvent = SessionEvent.fromJsonString(eventJson);

                if (sessionEvent == null)
                    continue;

                AnalyticsEvents.sendEventQueued(sessionEvent);
            } else if (entry.getKey().startsWith("analytics_param_")) {
                String paramsJson = (String) entry.getValue();

                if (paramsJson == null || paramsJson.isEmpty()) {
                    continue;
                }

                SessionInfo sessionInfo = SessionInfo.fromJsonString(paramsJson);

                if (sessionInfo == null)
                    continue;

                AnalyticsEvents.sendParamsEventNow(sessionInfo);
            }

        }
    }

    public static void cacheEventJson(String eventJson) {

        Preferences prefs = JinySdk.getLanguageManagerInstance();

        String cacheKey = eventCacheKey(eventJson);

        if (cacheKey == null || cacheKey.isEmpty()) {
            return;
        }

        prefs.putString(cacheKey, eventJson);
    }

    /**
     * Example: an event whose id is "e1" maps to "analytics_e1". When the JSON does not parse this
     * returns null, which turns the cache and remove calls into no-ops.
     */
    public static String eventCacheKey(String eventJson) {

        SessionEvent sessionEvent = SessionEvent.fromJsonString(eventJson);
        if (sessionEvent == null)
            return null;

        return "analytics_" + sessionEvent.getId();
    }

    /**
     * Same scheme for SessionInfo: an id of "e1" maps to "analytics_param_e1".
     */
    public static String paramsCacheKey(String eventJson) {

        SessionInfo sessionEvent = SessionInfo.fromJsonString(eventJson);
        if (sessionEvent == null)
            return null;

        return "analytics_param_" + sessionEvent.getId();
    }

    /**
     * The key is rebuilt from the JSON, so the string passed in must carry the same id as the
     * cached one or nothing is removed.
     */
    public static void removeEventJson(String eventJson) {

        Preferences prefs = JinySdk.getLanguageManagerInstance();

        String cacheKey = eventCacheKey(eventJson);

        if (cacheKey == null || cacheKey.isEmpty())
            return;

        prefs.removeKey(cacheKey);
    }

    public static void removeEventParams(String paramsJson) {
        Preferences prefs = JinySdk.getLanguageManagerInstance();

        String cacheKey = paramsCacheKey(paramsJson);

        if (cacheKey == null || cacheKey.isEmpty())
            return;

        prefs.removeKey(cacheKey);
    }

    public static void cacheEventParams(String paramsJson) {

        Preferences prefs = JinySdk.getLanguageManagerInstance();

        String cacheKey = paramsCacheKey(paramsJson);

        if (cacheKey == null || cacheKey.isEmpty()) {
            return;
        }

        prefs.putString(cacheKey, paramsJson);
    }
}
