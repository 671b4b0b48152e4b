/*
 * Points at an element relative to an anchor and takes one of two forms. fromJson builds the
 * configured form, which holds a search node and a relative index. The three-argument constructor
 * builds the runtime form, which holds a found View and its position. Each constructor leaves the
 * other form's fields null.
 */
package com.teldalor.android.data.models.nativemodels;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativePointer {
    public Integer position;
    public NativeSearchNode identifier;
    public Integer relativeIndex;

    public View view;

    public RelativePointer(View view, Integer position, Integer relativeIndex) {
        this.view = view;
        this.position = position;
        this.relativeIndex = relativeIndex;
    }

    public RelativePointer(NativeSearchNode identifier, Integer relativeIndex){
        this.identifier = identifier;
        this.relativeIndex = relativeIndex;
    }

    public Integer getPosition() {
        return position;
    }

    public NativeSearchNode getIdentifier() {
        return identifier;
    }

    public View getView() {
        return view;
    }

    public Integer getRelativeIndex() {
        return relativeIndex;
    }

    public static RelativePointer fromJson(JSONObject jsonObject) throws JSONException {
        // A missing relative_pointer_index reads as 0, while the identifier object is required and
        // getJSONObject throws JSONException when it is absent.
        Integer relativeIndex = jsonObject.optInt("relative_pointer_index");
        JSONObject identifierJson = jsonObject.getJSONObject("identifier");
        NativeSearchNode identifier = null;
        if(identifierJson != null)
            identifier = NativeSearchNode.fromJson(identifierJson);

        return new RelativePointer(identifier, relativeIndex);
    }
}
