/*
 * Holds a stealth-mode flag and a pilot config version string, converted to and from JSON under
 * is_stealth_mode and pilot_config_version. Both converters return null on null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class StealthPilotInfo {

    public Boolean stealthMode;
    public String pilotConfigVersion;

    public StealthPilotInfo() {
    }

    public static StealthPilotInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        Boolean stealthMode;
        String pilotConfigVersion;


        // A missing flag parses as false and a missing version as an empty string, so parsed
        // instances have no null fields.
        stealthMode = jsonObject.optBoolean("is_stealth_mode");
        pilotConfigVersion = jsonObject.optString("pilot_config_version");


        StealthPilotInfo stealthScreenStatus = new StealthPilotInfo();
        stealthScreenStatus.setStealthMode(stealthMode);

        stealthScreenStatus.setPilotConfigVersion(pilotConfigVersion);

        return stealthScreenStatus;
    }

    public static JSONObject toJson(StealthPilotInfo stealthPilotInfo) throws JSONException {
        if (stealthPilotInfo == null) return null;

        JSONObject jsonObject = new JSONObject();
        // Values left null on a directly constructed instance are omitted, because put removes a
        // key that is given null.
        jsonObject.put("is_stealth_mode", stealthPilotInfo.stealthMode);
        jsonObject.put("pilot_config_version", stealthPilotInfo.pilotConfigVersion);

        return jsonObject;
    }

    public void setStealthMode(Boolean stealthMode) {
        this.stealthMode = stealthMode;
    }

    public void setPilotConfigVersion(String pilotConfigVersion){
        this.pilotConfigVersion = pilotConfigVersion;
    }
}
