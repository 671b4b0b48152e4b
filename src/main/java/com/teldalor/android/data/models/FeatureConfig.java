/*
 * Feature-flag tree read from JSON. Each node has an enabled flag, optional named child nodes
 * under "features" parsed recursively by the same method, and optional raw values under "data". An
 * absent section leaves its map null rather than empty.
 */
package com.teldalor.android.data.models;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureConfig {

    public final boolean enabled;
    public Map<String, FeatureConfig> features;
    public Map<String, Object> data;

    public FeatureConfig(boolean enabled, Map<String, FeatureConfig> features, Map<String, Object> data) {
        this.enabled = enabled;
        this.features = features;
        this.data = data;
    }

    public static FeatureConfig fromJson(JSONObject json) throws JSONException {
        // A missing "enabled" reads as false.
        boolean enabled = json.optBoolean("enabled");
        JSONObject featuresJson = json.optJSONObject("features");
        Map<String, FeatureConfig> features = null;
        if (featuresJson != null) {
            features = new HashMap<>();
            Iterator<String> keys = featuresJson.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // Each child value must be a JSON object; any other value fails the cast with
                // ClassCastException, and a parse error at any depth aborts the whole tree.
                FeatureConfig featureConfig = FeatureConfig.fromJson((JSONObject) featuresJson.get(key));
                features.put(key, featureConfig);
            }
        }

        JSONObject dataJson = json.optJSONObject("data");
        Map<String, Object> dataMap = null;
        if (dataJson != null) {
            dataMap = new HashMap<>();
            Iterator<String> keys = dataJson.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // Values are stored as org.json returns them, such as String, Integer, a nested
                // JSONObject or JSONObject.NULL, without conversion.
                dataMap.put(key, dataJson.get(key));
            }
        }
        return new FeatureConfig(enabled, features, dataMap);
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Map<String, FeatureConfig> getFeatures() {
        return features;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
