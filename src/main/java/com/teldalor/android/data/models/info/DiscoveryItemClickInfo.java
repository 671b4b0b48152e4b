/*
 * Records four click flags, a clicked index and a two-level string map, and converts them to and
 * from JSON. fromJson copies the nested discovery_click_info object by hand into maps of strings.
 * toJson passes that map back to JSONObject's map constructor. The map stays null when the key is
 * absent, so a round trip keeps it absent.
 */
package com.teldalor.android.data.models.info;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryItemClickInfo {

    public static DiscoveryItemClickInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DiscoveryItemClickInfo discoveryItemClickInfo = new DiscoveryItemClickInfo();

        Boolean normalThoughtBubbleClick = jsonObject.optBoolean("normal_thought_bubble_click");
        // optInt returns 0 for a missing or unreadable index, so an index of 0 and no index read
        // the same.
        Integer normalThoughtBubbleClickedIndex = jsonObject.optInt("normal_thought_bubble_clicked_index");
        Boolean languageThoughtBubbleClick = jsonObject.optBoolean("language_thought_bubble_click");
        Boolean discoveryIconClick = jsonObject.optBoolean("discovery_icon_click");
        Boolean discoveryCrossClick = jsonObject.optBoolean("discovery_cross_click");
        // Stays null unless discovery_click_info is a JSON object; an empty object gives an empty
        // map instead.
        Map<String, Map<String, String>> discoveryClickInfo = null;

        JSONObject discoveryClickJson = jsonObject.optJSONObject("discovery_click_info");
        if (discoveryClickJson != null) {
            discoveryClickInfo = new HashMap<>();
            Iterator<String> iterator = discoveryClickJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A key whose value is not a JSON object still gets an entry, mapped to null; for
                // example {"a": 5} gives {a=null}.
                JSONObject objJson = discoveryClickJson.optJSONObject(key);
                Map<String, String> objMap = null;
                if (objJson != null) {
                    objMap = new HashMap<>();
                    Iterator<String> iterator2 = objJson.keys();
                    while (iterator2.hasNext()) {
                        String key2 = iterator2.next();
                        // optString turns each inner value into text, so numbers, booleans and
                        // nested objects are stored in their string form; for example {"x": 3}
                        // gives x="3".
                        objMap.put(key2, objJson.optString(key2));
                    }
                }
                discoveryClickInfo.put(key, objMap);
            }
        }
        discoveryItemClickInfo.setNormalThoughtBubbleClick(normalThoughtBubbleClick);
        discoveryItemClickInfo.setNormalThoughtBubbleClickedIndex(normalThoughtBubbleClickedIndex);
        discoveryItemClickInfo.setLanguageThoughtBubbleClick(languageThoughtBubbleClick);
        discoveryItemClickInfo.setDiscoveryIconClick(discoveryIconClick);
        discoveryItemClickInfo.setDiscoveryCrossClick(discoveryCrossClick);
        discoveryItemClickInfo.setDiscoveryClickInfo(discoveryClickInfo);

        return discoveryItemClickInfo;
    }

    public static JSONObject toJson(DiscoveryItemClickInfo discoveryItemClickInfo) throws JSONException {
        if (discoveryItemClickInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("normal_thought_bubble_click", discoveryItemClickInfo.normalThoughtBubbleClick);
        // An index of 0 is written whether it was read as 0 or was missing.
        jsonObject.put("normal_thought_bubble_clicked_index", discoveryItemClickInfo.normalThoughtBubbleClickedIndex);
        jsonObject.put("language_thought_bubble_click", discoveryItemClickInfo.languageThoughtBubbleClick);
        jsonObject.put("discovery_icon_click", discoveryItemClickInfo.discoveryIconClick);
        jsonObject.put("discovery_cross_click", discoveryItemClickInfo.discoveryCrossClick);
        // Written only when the map is non-null, passing the whole nested map to JSONObject's map
        // constructor in one step.
        if (discoveryItemClickInfo.discoveryClickInfo != null) {
            jsonObject.put("discovery_click_info", new JSONObject(discoveryItemClickInfo.discoveryClickInfo));
        }
        return jsonObject;
    }

    public Boolean normalThoughtBubbleClick;
    public Integer normalThoughtBubbleClickedIndex;
    public Boolean languageThoughtBubbleClick;
    public Boolean discoveryIconClick;
    public Boolean discoveryCrossClick;
    public Map<String, Map<String, String>> discoveryClickInfo;

    public void setDiscoveryCrossClick(Boolean discoveryCrossClick) {
        this.discoveryCrossClick = discoveryCrossClick;
    }

    public void setNormalThoughtBubbleClickedIndex(Integer normalThoughtBubbleClickedIndex) {
        this.normalThoughtBubbleClickedIndex = normalThoughtBubbleClickedIndex;
    }

    public void setDiscoveryClickInfo(Map<String, Map<String, String>> discoveryClickInfo) {
        this.discoveryClickInfo = discoveryClickInfo;
    }

    public void setDiscoveryIconClick(Boolean discoveryIconClick) {
        this.discoveryIconClick = discoveryIconClick;
    }

    public void setLanguageThoughtBubbleClick(Boolean languageThoughtBubbleClick) {
        this.languageThoughtBubbleClick = languageThoughtBubbleClick;
    }

    public void setNormalThoughtBubbleClick(Boolean normalThoughtBubbleClick) {
        this.normalThoughtBubbleClick = normalThoughtBubbleClick;
    }
}
