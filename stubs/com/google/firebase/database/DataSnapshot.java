// Stand-in for Firebase Realtime Database's DataSnapshot: one node of the JSON tree; getValue maps
// it onto a class with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Null when the node does not exist. */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        // Gson fills fields here, unlike Firebase, which maps through its own getter, setter and
        // public-field rules.
        return GSON.fromJson(value, valueType);
    }
}
