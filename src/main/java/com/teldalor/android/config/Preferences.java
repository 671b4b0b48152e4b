/*
 * Typed access to one private SharedPreferences file through a lazily created shared instance. The
 * file holds the SDK's flags, identifiers, stored config JSON and per-rule counters. Reads fall
 * back to the given default on any exception. Writes go through apply(), so values are visible in
 * memory at once and saved to disk later. Rule-specific values live under a prefix plus the rule
 * id. Sound configs are kept as one JSON object per key that maps each locale to its array;
 * saveSoundConfig merges into it and getJsonArray reads it back.
 */
package com.teldalor.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.data.models.trigger.FlowConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {
    /**
     * Set by the first getInstance call; construction reads JinySdk.getContext(), so that context
     * must be available by then.
     */
    public static Preferences instance = null;
    public SharedPreferences prefs;

    private static final String PREFERENCES_NAME = "jiny_android_shared_preference";

    public static final String MOBILE_SWITCH_ON = "is_server_switched_on";
    public static final String FIRST_TIME = "is_first_time";
    public static final String FLOW_SELECTED_FIRST_TIME = "is_flow_selected_first_time";
    public static final String ICON_DISMISSED = "is_jiny_icon_dismissed";

    public static final String CONFIG_VERSION = "config_version";
    public static final String EXPERIMENT_CODE = "experiment_code";
    public static final String CURRENT_LOCALE = "current_locale";
    public static final String CONFIG_RULES = "jiny_client_configuration_rules";
    public static final String GOOGLE_ID = "jiny_client_google_id";

    /**
     * Each prefix is completed with a rule id: rule "42" counts triggers under
     * "triggered_frequency_42", so every rule gets its own counter.
     */
    public static final String IS_MUTED_PREFIX = "is_muted_";
    public static final String TRIGGERED_FREQUENCY_PREFIX = "triggered_frequency_";
    public static final String TRIGGER_SUCCESS_FREQUENCY_PREFIX = "triggered_success_frequency_";
    public static final String FLOW_FREQUENCY_PREFIX = "flow_frequency_";
    public static final String TRIGGER_SHOWED_FREQUENCY_PREFIX = "trigger_showed_frequency_";

    public Preferences() {
        prefs = JinySdk.getContext().getSharedPreferences(PREFERENCES_NAME , Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every key in the file, including counters and stored config.
     */
    public void clear() {
        getEditor().clear().apply();
    }

    public void removeKey(final String key) {
        getEditor().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * Any exception, such as the key holding a value of another type, yields the default instead.
     */
    private String getString(final String key, final String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void putString(final String key, final String value) {
        getEditor().putString(key, value).apply();
    }

    private void putJson(final String key, final JSONObject value) {
        putString(key, value.toString());
    }

    public int getInt(final String key, final int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void putInt(final String key, final int value) {
        getEditor().putInt(key, value).apply();
    }

    private boolean getBoolean(final String key, final boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void putBoolean(final String key, final boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public void setServerSwitch(boolean switchedOn) {
        putBoolean(MOBILE_SWITCH_ON, switchedOn);
    }

    /**
     * When never written, the server switch, first-time and flow-selected-first-time flags read
     * true; the other flags read false.
     */
    public boolean isServerSwitchOn() {
        return getBoolean(MOBILE_SWITCH_ON, true);
    }

    public void setFirstTime(boolean firstTime) {
        putBoolean(FIRST_TIME, firstTime);
    }

    public boolean isFirstTime() {
        return getBoolean(FIRST_TIME, true);
    }

    public void setJinyIconDismissed(boolean dismissed) {
        putBoolean(ICON_DISMISSED, dismissed);
    }

    public boolean isJinyIconDismissed() {
        return getBoolean(ICON_DISMISSED, false);
    }

    public void setFlowSelectedFirstTime(boolean flowSelectedFirstTime) {
        putBoolean(FLOW_SELECTED_FIRST_TIME, flowSelectedFirstTime);
    }

    /**
     * Same write as setFlowSelectedFirstTime(false); afterwards isFlowSelectedFirstTime reads
     * false.
     */
    public void markFlowSelectedFirstTime() {
        putBoolean(FLOW_SELECTED_FIRST_TIME, false);
    }

    public boolean isFlowSelectedFirstTime() {
        return getBoolean(FLOW_SELECTED_FIRST_TIME, true);
    }

    public void setAdvertisingId(final String googleId) {
        putString(GOOGLE_ID, googleId);
    }

    public String getAdId() {
        // When no id was saved, a fixed placeholder string is returned rather than null.
        return getString(GOOGLE_ID, "jiny_default_google_ad_id");
    }

    public String getConfigId() {
        return getString(CURRENT_LOCALE, null);
    }

    public void setConfigId(final String currentLocale) {
        putString(CURRENT_LOCALE, currentLocale);
    }

    public String getExperimentCode() {
        return getString(EXPERIMENT_CODE, null);
    }

    public void setExperimentCode(final String experimentCode) {
        putString(EXPERIMENT_CODE, experimentCode);
    }

    public void setConfigVersion(final String configVersion) {
        putString(CONFIG_VERSION, configVersion);
    }

    public void setConfigRules(final String configRules) {
        putString(CONFIG_RULES, configRules);
    }

    private JSONObject parseJson(final String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
    }

    public FlowConfig getJinyConfig() {
        // The rules text goes through parseJson, which turns malformed text into null before
        // FlowConfig.fromJson sees it. A JSONException from fromJson is logged and null is
        // returned.
        String jsonStr = getString(CONFIG_RULES, null);
        if (jsonStr == null) {
            return null;
        }

        FlowConfig config = null;
        try {
            JSONObject json = parseJson(jsonStr);
            config = FlowConfig.fromJson(json);
        } catch (JSONException e) {
            SdkLogger.logErrorMessage("Error while parsing JinyConfig from SharedPrefs : " + e.getMessage());
        }

        return config;
    }

    /**
     * Expects the stored value to be a JSON object keyed by locale. If the key is missing, null is
     * returned at once. A missing locale or unparsable text also ends in null, through the
     * JSONException catch. Example: stored text {"en":["a"]} read for "en" gives the array ["a"],
     * and read for "fr" gives null.
     */
    public JSONArray getJsonArray(final String key, final String locale) {
        String jsonString = getString(key, null);
        if (jsonString == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            String array = json.getString(locale);
            if (array == null) {
                return null;
            }

            return new JSONArray(array);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Read-modify-write on the whole object: other locales under the key are kept and only this
     * locale's array is replaced. It is synchronized so two saves through this instance cannot
     * interleave and drop a locale. If the stored text cannot be parsed, json stays null and
     * nothing is written or flagged. If only the put fails, the parsed object is written back
     * unchanged.
     */
    public synchronized void saveSoundConfig(final String key, final String locale, final JSONArray array) {
        String jsonString = getString(key, null);

        JSONObject json = null;
        try {
            json = jsonString == null ? new JSONObject() : new JSONObject(jsonString);
            json.put(locale, array);
        } catch (JSONException e) {
            SdkLogger.logErrorMessage("Error while parsing Sound Config from SharedPrefs : " + e.getMessage());
        }

        if (json != null) {
            // The locale is marked in ConfigManager.triggerFlags before the updated JSON is handed
            // to apply().
            ConfigManager.triggerFlags.put(locale, true);

            putJson(key, json);
        }
    }

    /**
     * The Integer id becomes text by concatenation; for example, rule 7 reads "is_muted_7". This
     * per-rule key never matches the global "is_muted" flag below, because that key has no
     * trailing underscore.
     */
    public boolean isMuted(final Integer rule_id) {
        return getBoolean(IS_MUTED_PREFIX + rule_id, false);
    }

    public void setMuted(final Integer rule_id, boolean flag) {
        putBoolean(IS_MUTED_PREFIX + rule_id, flag);
    }

    public int getTriggeredCount(final String rule_id) {
        return getInt(TRIGGERED_FREQUENCY_PREFIX + rule_id, 0);
    }

    public void setTriggeredCount(final String rule_id, final int freq) {
        putInt(TRIGGERED_FREQUENCY_PREFIX + rule_id, freq);
    }

    public int getFlowCount(final String rule_id) {
        return getInt(FLOW_FREQUENCY_PREFIX + rule_id, 0);
    }

    public void setFlowCount(final String rule_id, final int freq) {
        putInt(FLOW_FREQUENCY_PREFIX + rule_id, freq);
    }

    public int getTriggerShowCount(final String rule_id) {
        return getInt(TRIGGER_SHOWED_FREQUENCY_PREFIX + rule_id, 0);
    }

    public void setTriggerShowCount(final String rule_id, final int freq) {
        putInt(TRIGGER_SHOWED_FREQUENCY_PREFIX + rule_id, freq);
    }

    public int getTriggerSuccessCount(final String rule_id) {
        return getInt(TRIGGER_SUCCESS_FREQUENCY_PREFIX + rule_id, 0);
    }

    public void setTriggerSuccessCount(final String rule_id, final int freq) {
        putInt(TRIGGER_SUCCESS_FREQUENCY_PREFIX + rule_id, freq);
    }

    public void setMutedFlag(final boolean flag) {
        putBoolean("is_muted", flag);
    }

    public boolean isMutedFlag() {
        return getBoolean("is_muted", false);
    }

    public void setLeftAlign(final boolean flag) {
        putBoolean("is_left_aligned", flag);
    }

    public boolean isLeftAlign() {
        return getBoolean("is_left_aligned", false);
    }

    public void setStealthMode(final boolean flag) {
        putBoolean("stealth_mode", flag);
    }

    public boolean isStealthMode() {
        return getBoolean("stealth_mode", false);
    }

    public void setPlaying(final boolean flag) {
        putBoolean("is_playing", flag);
    }

    public boolean isPlaying() {
        return getBoolean("is_playing", false);
    }

    public void setTooltipVisible(final boolean flag) {
        putBoolean("is_tooltip_visible", flag);
    }

    public boolean isTooltipVisible() {
        return getBoolean("is_tooltip_visible", false);
    }

    /** Busy while a flow is playing or a tooltip is shown. */
    public boolean isBusy() {
        return isPlaying() || isTooltipVisible();
    }
}
