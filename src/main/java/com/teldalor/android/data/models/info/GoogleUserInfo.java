/*
 * Holds one advertising id string under the google_ad_id JSON key, with converters that return
 * null for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleUserInfo {

    public static GoogleUserInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        GoogleUserInfo googleUserInfo = new GoogleUserInfo();

        // A missing google_ad_id becomes an empty string, so toJson then writes an empty value
        // rather than leaving the key out.
        String googleAdId = jsonObject.optString("google_ad_id");
        googleUserInfo.setGoogleAdId(googleAdId);

        return googleUserInfo;
    }

    public static JSONObject toJson(GoogleUserInfo stealthPilot) throws JSONException {
        if (stealthPilot == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("google_ad_id", stealthPilot.googleAdId);

        return jsonObject;
    }

    public String googleAdId;

    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

}
