/*
 * Holds one experiment code and maps it to and from the experiment_code JSON key; either converter
 * returns null for null input. A missing key reads as an empty string, which toJson then writes
 * back.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperimentInfo {

    public static ExperimentInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        ExperimentInfo experimentInfo = new ExperimentInfo();

        String experimentCode = jsonObject.optString("experiment_code");
        experimentInfo.setExperimentCode(experimentCode);

        return experimentInfo;
    }

    public static JSONObject toJson(ExperimentInfo experimentInfo) throws JSONException {
        if (experimentInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("experiment_code", experimentInfo.experimentCode);

        return jsonObject;
    }

    public void setExperimentCode(String experimentCode) {
        this.experimentCode = experimentCode;
    }

    public String experimentCode;
}
