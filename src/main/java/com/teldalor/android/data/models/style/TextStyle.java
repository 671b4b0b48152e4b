/*
 * Holds localized text and a colour for a label, parsed from JSON; getText picks the string for
 * one locale.
 */
package com.teldalor.android.data.models.style;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextStyle {

    public Map<String, String> text;
    public String color;

    public TextStyle(Map<String, String> text, String color, String font, String fontWeight, int size) {
        this.text = text;
        this.color = color;
    }

    public static TextStyle fromJson(JSONObject jsonObject) throws JSONException {
        JSONObject textJson = jsonObject.optJSONObject("text");
        Map<String, String> text = null;

        // The text object maps locale keys to strings, for example {"en":"Next","fr":"Suivant"},
        // and getString turns non-string values into their text form.
        if (textJson != null) {
            Iterator<String> keys = textJson.keys();
            text = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                text.put(key, textJson.getString(key));
            }
        }

        String color = jsonObject.optString("color");
        String font = jsonObject.optString("font");
        String fontWeight = jsonObject.optString("font_weight");
        int size = jsonObject.optInt("size", -1);

        return new TextStyle(text, color, font, fontWeight, size);
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns null when no text map was parsed or the locale has no entry; it never falls back to
     * another locale.
     */
    public String getText(String locale) {
        if (this.text == null) {
            return null;
        } else {
            return this.text.get(locale);
        }
    }
}
