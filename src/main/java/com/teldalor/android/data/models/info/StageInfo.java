/*
 * Holds a stage's id, name, type and success flag. fromJson and toJson map them to stage_-prefixed
 * keys plus is_success, and both return null for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class StageInfo {


    public String stageId;
    public String stageName;
    public String stageType;
    /**
     * The field is named success, while the JSON key is is_success; setSuccess and toJson bridge
     * the two names.
     */
    public Boolean success;

    public StageInfo() {
    }

    public static StageInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String stageId;
        String stageName;
        String stageType;
        Boolean isSuccess;

        stageId = jsonObject.optString("stage_id");
        stageName = jsonObject.optString("stage_name");
        stageType = jsonObject.optString("stage_type");
        // A missing is_success reads as false, so once parsed, a stage with no reported result
        // looks the same as a failed one.
        isSuccess = jsonObject.optBoolean("is_success");


        StageInfo stageInfo = new StageInfo();
        stageInfo.setStageId(stageId);
        stageInfo.setStageName(stageName);
        stageInfo.setStageType(stageType);
        stageInfo.setSuccess(isSuccess);

        return stageInfo;
    }

    public static JSONObject toJson(StageInfo stageInfo) throws JSONException {

        if (stageInfo == null) return null;
        JSONObject jsonObject = new JSONObject();

        // Strings parsed from missing keys are written back as empty strings. Fields that were
        // never set are left out, because put drops null values.
        jsonObject.put("stage_id", stageInfo.stageId);
        jsonObject.put("stage_name", stageInfo.stageName);
        jsonObject.put("stage_type", stageInfo.stageType);
        jsonObject.put("is_success", stageInfo.success);

        return jsonObject;

    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setStageType(String stageType) {
        this.stageType = stageType;
    }
}
