/*
 * Holds one cached config together with the locales it supports. It can be built directly with any
 * compression flag, or from the compressed response wrapper through fromJson.
 */
package com.teldalor.android.data.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config (or sound list) as received, kept per experiment code. When compressed, configJson
 * holds Base64(gzip(json)) as sent in the compressed response wrapper
 * {"data": "...", "supported_locales": [...]}; otherwise it holds the plain JSON text.
 */
public class CachedConfig {
    public boolean compressed;
    public String configJson;
    public List<String> supportedLocales;

    public CachedConfig(boolean compressed, String configJson, List<String> supportedLocales) {
        this.compressed = compressed;
        this.configJson = configJson;
        this.supportedLocales = supportedLocales;
    }

    /**
     * The result is always marked compressed, and the "data" string is kept exactly as received,
     * with no decoding. A missing "data" key throws JSONException.
     */
    public static CachedConfig fromJson(JSONObject json) throws JSONException {
        String data = json.getString("data");
        // The locale list stays null, not empty, when "supported_locales" is absent or is not an
        // array, so callers must handle both cases.
        List<String> locales = null;
        JSONArray array = json.optJSONArray("supported_locales");
        if (array != null) {
            locales = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                locales.add(array.getString(i));
            }
        }
        return new CachedConfig(true, data, locales);
    }

    public String getConfigJson() {
        return configJson;
    }

    public List<String> getSupportedLocales() {
        return supportedLocales;
    }
}
