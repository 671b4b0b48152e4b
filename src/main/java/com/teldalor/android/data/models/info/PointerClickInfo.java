/*
 * Wraps one pointer_click flag, converted to and from JSON, which defaults to false both in the
 * field and when the key is missing.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PointerClickInfo {

    public static PointerClickInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        PointerClickInfo pointerClickInfo = new PointerClickInfo();

        Boolean pointerClick = jsonObject.optBoolean("pointer_click", false);
        pointerClickInfo.setPointerClick(pointerClick);

        return pointerClickInfo;
    }

    public static JSONObject toJson(PointerClickInfo pointerClickInfo) throws JSONException {
        if (pointerClickInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("pointer_click", pointerClickInfo.pointerClick);

        return jsonObject;
    }

    /**
     * Because the field starts at false rather than null, a new unset object still writes
     * "pointer_click": false in toJson. setPointerClick(null) would make toJson drop the key.
     */
    public Boolean pointerClick = false;

    public void setPointerClick(Boolean pointerClick) {
        this.pointerClick = pointerClick;
    }
}
