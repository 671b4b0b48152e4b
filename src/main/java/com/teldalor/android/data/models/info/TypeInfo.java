/*
 * Wraps one required type string. Unlike the other classes here, fromJson has no null guard and
 * fails rather than falling back to a default.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeInfo {

    public static TypeInfo fromJson(JSONObject jsonObject) throws JSONException {

        // getString throws JSONException when type is missing, and a null jsonObject throws
        // NullPointerException.
        String type = jsonObject.getString("type");

        return new TypeInfo(type);
    }

    public static JSONObject toJson(TypeInfo typeInfo) throws JSONException {
        if (typeInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("type", typeInfo.type);

        return jsonObject;
    }

    public String type;

    public TypeInfo(String type) {
        this.type = type;
    }

}
