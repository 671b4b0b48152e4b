/*
 * Records pointer display state: two type flags, whether the arrow was clicked, and a free-form
 * pointer type string. fromJson and toJson convert these to and from JSON, and both return null
 * for null input. They share one set of keys, so parsing the output of toJson reproduces the
 * values.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PointerInfo {

    /**
     * These boxed Booleans are null on a fresh instance but always true or false after fromJson.
     */
    public Boolean normalPointerType;
    public Boolean negativePointerType;
    public Boolean arrowClicked;
    public String pointerType;

    public PointerInfo() {

    }

    public static PointerInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) return null;

        Boolean normalPointerType;
        Boolean negativePointerType;
        Boolean arrowClicked;
        String pointerType;

        // optBoolean treats a missing key as false, so an absent flag and an explicit false look
        // the same.
        normalPointerType = jsonObject.optBoolean("normal_pointer_type");
        negativePointerType = jsonObject.optBoolean("negative_pointer_type");
        // The JSON key differs from the field name; toJson writes arrowClicked back under this
        // same key.
        arrowClicked = jsonObject.optBoolean("jiny_arrow_clicked");
        pointerType = jsonObject.optString("pointer_type");





        PointerInfo pointerInfo = new PointerInfo();
        pointerInfo.setNormalPointerType(normalPointerType);
        pointerInfo.setNegativePointerType(negativePointerType);
        pointerInfo.setArrowClicked(arrowClicked);
        pointerInfo.setPointerType(pointerType);

        return pointerInfo;
    }

    public static JSONObject toJson(PointerInfo pointerInfo) throws JSONException {
        if (pointerInfo == null) return null;

        JSONObject jsonObject = new JSONObject();

        // Null fields of a directly built instance are omitted by put instead of appearing as JSON
        // null.
        jsonObject.put("normal_pointer_type", pointerInfo.normalPointerType);
        jsonObject.put("negative_pointer_type", pointerInfo.negativePointerType);
        jsonObject.put("jiny_arrow_clicked",pointerInfo.arrowClicked);
        jsonObject.put("pointer_type", pointerInfo.pointerType);

        return jsonObject;

    }

    public void setArrowClicked(Boolean arrowClicked){
        this.arrowClicked = arrowClicked;
    }
    public void setPointerType(String pointerType){
        this.pointerType = pointerType;
    }

    public void setNegativePointerType(Boolean negativePointerType){
        this.negativePointerType = negativePointerType;
    }
    public void setNormalPointerType(Boolean normalPointerType){
        this.normalPointerType = normalPointerType;
    }

}
