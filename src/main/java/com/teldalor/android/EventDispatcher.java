/*
 * Delivers SDK events to the host app's registered event listener and derives experiment bucket
 * parameters from the config. Each dispatch goes ahead only if the "callbacks" feature is present,
 * the event name is not in that feature's "ignore_events" array and a listener is set. It then
 * calls onEvent and returns a one-entry map from the event name to its parameters. A null result
 * means nothing was delivered. EventBuilder gathers a name and parameters and hands them to
 * dispatchEvent.
 */
package com.teldalor.android;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;

public class EventDispatcher {


    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    public static class EventBuilder {
        /**
         * A fresh map per builder; adding a key that already exists replaces its earlier value.
         */
        public HashMap<String, String> params;
        public String eventName;

        public EventBuilder() {
            params = new HashMap<>();
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public EventBuilder addParams(Map<String, String> params) {
            // The given map must not be null, because putAll would throw on it.
            this.params.putAll(params);
            return this;
        }

        /**
         * Returns null without notifying when no name is set or no parameter was added. For
         * example, setEventName("x").send() with no addParam is dropped, so a parameterless event
         * must go through dispatchEvent(String).
         */
        public Map<String, Map<String, String>> send() {
            if (eventName == null) {
                SdkLogger.logDebug("Event name cannot be null. make sure to call setEventName()");
                return null;
            }
            if (params.isEmpty()) {
                return null;
            }
            return dispatchEvent(eventName, params);
        }
    }

    /**
     * Wraps a single key and value in a new map and applies the same three checks, in the same
     * order, as dispatchEvent.
     */
    public static Map<String, Map<String, String>> notifyEvent(String eventName, String key, String value) {
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        if(!preferencesInstance.hasFeature("callbacks"))
            return null;
        if (isIgnoredEvent(eventName)) return null;
        JinyEventListener eventListener = JinySdk.getEventListener();
        if (eventListener == null)
            return null;

        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);

        Map<String, Map<String, String>> resultMap = new HashMap<>();
        resultMap.put(eventName, map);

        // The listener gets the same map instance that is stored in the returned result.
        eventListener.onEvent(eventName, map);
        return resultMap;
    }

    /** An event that carries no params. */
    public static Map<String, Map<String, String>> dispatchEvent(String eventName) {
        return dispatchEvent(eventName, new HashMap<String, String>());
    }

    /**
     * extras is passed by reference, without a copy, both to the listener and into the result map.
     */
    public static Map<String, Map<String, String>> dispatchEvent(String eventName, HashMap<String, String> extras) {
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        if(!preferencesInstance.hasFeature("callbacks"))
            return null;
        if (isIgnoredEvent(eventName)) return null;
        JinyEventListener eventListener = JinySdk.getEventListener();
        if (eventListener == null)
            return null;

        Map<String, Map<String, String>> resultMap = new HashMap<>();
        resultMap.put(eventName, extras);
        eventListener.onEvent(eventName, extras);
        return resultMap;
    }

    /**
     * Matches only exactly and with case counted; null or empty entries in the list never match,
     * and a null eventName matches nothing.
     */
    public static boolean isIgnoredEvent(String eventName) {
        List<String> ignoredEvents = getIgnoredEvents();
        if (ignoredEvents != null && !ignoredEvents.isEmpty()) {
            for (String ignoredEvent : ignoredEvents) {
                if (ignoredEvent != null && !ignoredEvent.isEmpty() && ignoredEvent.equals(eventName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * jiny_pilot_mode is added only when the static stealth flag is set, and experiment_code only
     * when a code exists. For example, hasStealthMode true, isStealthMode false and no code give
     * {"jiny_pilot_mode":"2"}.
     */
    public static Map<String, String> getBucketParams() {
        Map<String, String> params = new HashMap<>();
        if (ConfigManager.hasStealthMode) {
            params.put("jiny_pilot_mode", getBucketName());
        }
        String experimentCode = ConfigManager.experimentCode;
        if (experimentCode != null) {
            params.put("experiment_code", experimentCode);
        }
        return params;
    }

    /**
     * Returns null when the feature has no ignore_events entry, the array is empty, or converting
     * it to a list throws.
     */
    public static List<String> getIgnoredEvents() {
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        Map<String, Object> eventInfo = preferencesInstance.getFeatureMap("callbacks");
        if (eventInfo != null && !eventInfo.isEmpty() && eventInfo.containsKey("ignore_events")) {
            Object ignoredEvents = eventInfo.get("ignore_events");
            if (ignoredEvents != null && ((JSONArray) ignoredEvents).length() != 0) {
                try {
                    JSONArray ignoredEvent = (JSONArray) ignoredEvents;
                    return AppUtils.jsonArrayToList(ignoredEvent);
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Stealth mode selects NON_JINY_BUCKET ("1"); otherwise JINY_BUCKET ("2").
     */
    public static String getBucketName() {
        ConfigManager preferencesInstance = JinySdk.getPreferencesInstance();
        return preferencesInstance.isStealthMode() ? JinySDK.NON_JINY_BUCKET : JinySDK.JINY_BUCKET;
    }
}
