/*
 * Parses a flow option from JSON, requiring both locale_name and displayed_text (getString throws
 * JSONException if either is missing), and exposes the displayed text.
 */
package com.teldalor.android.data.models.web;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowOption {

    public String displayedText;

    public FlowOption(String localeName, String displayedText) {
        this.displayedText = displayedText;
    }

    public static FlowOption fromJson(JSONObject jsonObject) throws JSONException {
        String localeName = jsonObject.getString("locale_name");
        String displayedText = jsonObject.getString("displayed_text");
        return new FlowOption(localeName, displayedText);
    }

    public String getDisplayedText() {
        return displayedText;
    }


}
