/*
 * Extends the text style with a button background colour, border colour and border width, all
 * parsed by fromJson from one JSON object whose text field maps locales to labels.
 */
package com.teldalor.android.data.models.style;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonStyle extends TextStyle {

    public String bgColor;
    public String borderColor;
    public int borderWidth;

    public ButtonStyle(Map<String, String> text, String color, String font, String fontWeight, int size, String bgColor, String borderColor, int borderWidth) {
        super(text, color, font, fontWeight, size);
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public static ButtonStyle fromJson(JSONObject jsonObject) throws JSONException {
        JSONObject textJson = jsonObject.optJSONObject("text");
        Map<String, String> text = null;

        // An absent text object leaves the map null, so getText returns null for every locale;
        // each value is read with getString.
        if (textJson != null) {
            Iterator<String> keys = textJson.keys();
            text = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                text.put(key, textJson.getString(key));
            }
        }

        // Absent colour and font strings become empty strings, while an absent size or
        // border_width becomes -1.
        String color = jsonObject.optString("color");
        String font = jsonObject.optString("font");
        String fontWeight = jsonObject.optString("font_weight");
        int size = jsonObject.optInt("size", -1);

        String bgColor = jsonObject.optString("bg_color");
        String borderColor = jsonObject.optString("border_color");
        int borderWidth = jsonObject.optInt("border_width", -1);

        return new ButtonStyle(text, color, font, fontWeight, size, bgColor, borderColor, borderWidth);
    }
}
