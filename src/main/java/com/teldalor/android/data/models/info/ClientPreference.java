/*
 * Holds an API key and a user id and maps them to and from the api_key and user_id JSON fields;
 * both converters return null for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientPreference {

    public static ClientPreference fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        ClientPreference clientPreference = new ClientPreference();

        // optString returns an empty string for a missing key, so both fields are non-null after
        // parsing. A missing value is then written back by toJson as an empty string.
        String apiKey = jsonObject.optString("api_key");
        String userId = jsonObject.optString("user_id");

        clientPreference.setApiKey(apiKey);
        clientPreference.setUserId(userId);
        return clientPreference;
    }

    public static JSONObject toJson(ClientPreference clientPreference) throws JSONException {
        if (clientPreference == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("api_key", clientPreference.apiKey);
        jsonObject.put("user_id", clientPreference.userId);

        return jsonObject;
    }

    public String apiKey;
    public String userId;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
