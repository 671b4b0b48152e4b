/*
 * Holds an index paired with a search node; SearchIdentifier.fromJson builds one from its
 * child_info object through fromJson here.
 */
package com.teldalor.android.data.models.nativemodels;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexedIdentifier {
    public int index;
    public NativeSearchNode identifier;

    public IndexedIdentifier(int index, NativeSearchNode identifier) {
        this.index = index;
        this.identifier = identifier;
    }

    public NativeSearchNode getIdentifier() {
        return identifier;
    }

    public int getIndex() {
        return index;
    }

    public static IndexedIdentifier fromJson(JSONObject jsonObject) throws JSONException {
        // A missing index reads as -1, and a missing identifier object leaves identifier null
        // rather than throwing.
        int index = jsonObject.optInt("index", -1);
        JSONObject identifierJson = jsonObject.optJSONObject("identifier");
        NativeSearchNode identifier = null;
        if(identifierJson != null)
            identifier = NativeSearchNode.fromJson(identifierJson);

        return new IndexedIdentifier(index, identifier);
    }
}
