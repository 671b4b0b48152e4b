/*
 * Holds three flags read from and written to the jiny_destroy, jiny_disable and
 * jiny_disable_assistant keys; the field names drop the jiny_ prefix. Both converters return null
 * for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class JinyCallbacksInfo {

    public static JinyCallbacksInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JinyCallbacksInfo callbacksInfo = new JinyCallbacksInfo();

        // Missing or unreadable flags become false, so after parsing no field is null and toJson
        // writes all three keys.
        Boolean destroy = jsonObject.optBoolean("jiny_destroy");
        Boolean disable = jsonObject.optBoolean("jiny_disable");
        Boolean disableAssistant = jsonObject.optBoolean("jiny_disable_assistant");

        callbacksInfo.setDestroy(destroy);
        callbacksInfo.setDisable(disable);
        callbacksInfo.setDisableAssistant(disableAssistant);

        return callbacksInfo;
    }

    public static JSONObject toJson(JinyCallbacksInfo callbacksInfo) throws JSONException {
        if (callbacksInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("jiny_destroy", callbacksInfo.destroy);
        jsonObject.put("jiny_disable", callbacksInfo.disable);
        jsonObject.put("jiny_disable_assistant", callbacksInfo.disableAssistant);

        return jsonObject;
    }

    /**
     * Boxed fields left null on a hand-built object are dropped from toJson's output rather than
     * written as false.
     */
    public Boolean destroy;
    public Boolean disable;
    public Boolean disableAssistant;

    public void setDisableAssistant(Boolean disableAssistant) {
        this.disableAssistant = disableAssistant;
    }

    public void setDestroy(Boolean destroy) {
        this.destroy = destroy;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }
}
