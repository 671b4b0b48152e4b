/*
 * Parses a locale settings object into three parts: an enabled flag, a map from locale key to
 * language, and a region. Every part is read leniently except the language values.
 */
package com.teldalor.android.data.models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleConfig {
    public boolean enabled;
    /**
     * Each locale key from the "languages" object maps to its value. For example, {"a": "b"} gives
     * the entry a -> b.
     */
    public Map<String, String> languages;
    public String region;

    public LocaleConfig(boolean enabled, Map<String, String> languages, String region) {
        this.enabled = enabled;
        this.languages = languages;
        this.region = region;
    }

    /**
     * A missing "languages" object gives an empty map. Each value is cast to String, so a
     * non-string throws ClassCastException.
     */
    public static LocaleConfig fromJson(JSONObject json) throws JSONException {
        boolean enabled = json.optBoolean("enabled");
        // fromJson always creates a new map, so a config it builds never has a null languages
        // field.
        Map<String, String> languages = new HashMap<>();
        JSONObject languagesJson = json.optJSONObject("languages");
        if (languagesJson != null) {
            // The order of keys() does not matter here, because the entries go into a HashMap.
            for (Iterator<String> it = languagesJson.keys(); it.hasNext(); ) {
                String locale = it.next();
                // A JSON null value is stored as JSONObject.NULL, not as a String, so it also
                // fails this cast.
                String lang = (String) languagesJson.get(locale);
                languages.put(locale, lang);
            }
        }

        // A missing region gives an empty string and a missing "enabled" gives false.
        String region = json.optString("region");
        return new LocaleConfig(enabled, languages, region);
    }

    public Map<String, String> getLanguages() {
        return languages;
    }

    public String getRegion() {
        return region;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
