/*
 * Describes a trigger by id and name, plus optional nested discovery details held as a TypeInfo.
 * fromJson reads the nested part only when discovery_info holds a JSON object. toJson hands that
 * part to TypeInfo.toJson.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerInfo {

    public String triggerId;
    public String triggerName;
    public TypeInfo discoveryInfo;

    public TriggerInfo() {
    }

    public static TriggerInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        String triggerId;
        String triggerName;
        TypeInfo discoveryInfo = null;

        triggerId = jsonObject.optString("trigger_id");
        triggerName = jsonObject.optString("trigger_name");
        // optJSONObject returns null when the key is missing or holds a non-object value; in that
        // case discoveryInfo stays null.
        JSONObject discoveryObj = jsonObject.optJSONObject("discovery_info");
        if(discoveryObj != null){
            try {
                discoveryInfo = TypeInfo.fromJson(discoveryObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TriggerInfo triggerInfo = new TriggerInfo();
        triggerInfo.setTriggerId(triggerId);
        triggerInfo.setTriggerName(triggerName);
        triggerInfo.setDiscoveryInfo(discoveryInfo);
        return triggerInfo;
    }

    public static JSONObject toJson(TriggerInfo triggerInfo) throws JSONException {

        if (triggerInfo == null) return null;
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("trigger_id", triggerInfo.triggerId);
        jsonObject.put("trigger_name", triggerInfo.triggerName);
        // Whatever TypeInfo.toJson returns is stored here; a null result makes put drop the
        // discovery_info key.
        jsonObject.put("discovery_info",TypeInfo.toJson(triggerInfo.discoveryInfo));

        return jsonObject;

    }
    public void setDiscoveryInfo(TypeInfo discoveryInfo) {
        this.discoveryInfo = discoveryInfo;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

}
