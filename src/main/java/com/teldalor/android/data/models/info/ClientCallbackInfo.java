/*
 * Wraps a map from callback name to a map of string parameters, read from and written to a
 * JSONObject whose top-level keys are the names. fromJson turns each nested object into a map
 * through AppUtils.jsonObjectToMap. toJson writes only the parameter maps that are not empty.
 */
package com.teldalor.android.data.models.info;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.teldalor.android.apputils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCallbackInfo {

    public static ClientCallbackInfo fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        Iterator<String> IntentStringsIter = jsonObject.keys();

        Map<String, Map<String, String>> callbacks = new HashMap<>();

        while (IntentStringsIter.hasNext()) {
            String IntentName = IntentStringsIter.next();
            // optJSONObject gives null when the value under a key is not a JSON object, and that
            // null is what jsonObjectToMap receives.
            Map<String, String> Param = AppUtils.jsonObjectToMap(jsonObject.optJSONObject(IntentName));
            callbacks.put(IntentName, Param);
        }

        ClientCallbackInfo clientCallbackInfo = new
                ClientCallbackInfo(callbacks);

        return clientCallbackInfo;
    }

    public static JSONObject toJson(ClientCallbackInfo clientCallbackInfo) throws JSONException {
        if (clientCallbackInfo == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();


        Map<String, Map<String, String>> callbacks = clientCallbackInfo.callbacks;
        // A null or empty map returns null rather than an empty object. A map whose entries are
        // all empty still returns {}, so {a={}} gives an empty JSONObject.
        if (callbacks == null || callbacks.isEmpty()) {
            return null;
        }

        for (Map.Entry<String, Map<String, String>> entry : callbacks.entrySet()) {
            String key = entry.getKey();
            Map<String, String> value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                jsonObject.put(key, new JSONObject(value));
            }
        }


        return jsonObject;
    }

    public ClientCallbackInfo(Map<String, Map<String, String>> callbacks) {
        this.callbacks = callbacks;
    }

    public Map<String, Map<String, String>> callbacks;
}
