/*
 * Parses a discovery JSON block into a type, an outside-dismiss flag and a map of named
 * DiscoveryEntry objects, and looks entries up by name; Trigger.fromJson builds one only when its
 * JSON has a discovery_info object.
 */
package com.teldalor.android.data.models.trigger;

import com.teldalor.android.data.models.discovery.DiscoveryEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryInfo {

    public String type;
    public boolean outsideDismiss;
    public Map<String, DiscoveryEntry> data;

    public DiscoveryInfo(String type, boolean outsideDismiss, Map<String, DiscoveryEntry> data) {
        this.type = type;
        this.outsideDismiss = outsideDismiss;
        this.data = data;
    }

    public static DiscoveryInfo fromJson(JSONObject jsonObject) throws JSONException {
        String type = jsonObject.getString("type");
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // outside_dismiss is optional and defaults to false, but type and data are required, and a
        // missing one makes fromJson throw JSONException.
        boolean outsideDismiss = jsonObject.has("outside_dismiss") ? jsonObject.getBoolean("outside_dismiss") : false;
        Map<String, DiscoveryEntry> data = new HashMap<>();
        for (Iterator<String> it = dataObject.keys(); it.hasNext(); ) {
            String key = it.next();
            // Every value under data must itself be a JSON object, or getJSONObject throws and the
            // whole parse fails.
            DiscoveryEntry discoveryItem = DiscoveryEntry.fromJson(dataObject.getJSONObject(key));
            data.put(key, discoveryItem);
        }
        return new DiscoveryInfo(type, outsideDismiss, data);
    }

    public DiscoveryEntry getEntry(String key) {
        // Null comes back both when the map is unset and when the key is absent, so callers cannot
        // tell these apart.
        if (data == null) {
            return null;
        }
        return data.get(key);
    }

    public String getType() {
        return type;
    }

    public boolean isOutsideDismiss() {
        return outsideDismiss;
    }
}
