/*
 * Builds one language option from the config. The same code value is exposed under several getter
 * names, so it can serve as locale, language, URL or option id while name and the three help texts
 * stay separate.
 */
package com.teldalor.android.data.models.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the config's "jiny_languages" list: a language code, its display name and the
 * discovery help texts shown in that language. The code keys flow_options, tts languages and
 * sound lists, and is sent as the user language.
 */
public class FlowInfo {
    public String code;
    public String name;
    /**
     * This and the other two text fields are null when their key is absent, as fromJson sets them.
     */
    public String titleText;
    public String subtitleText;
    public String descriptionText;

    public FlowInfo(String code, String name, String titleText, String subtitleText, String descriptionText) {
        this.code = code;
        this.name = name;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
    }

    /**
     * "code" and "name" are required; the texts may be absent.
     */
    public static FlowInfo fromJson(JSONObject json) throws JSONException {
        // optString with a null fallback keeps absent texts as null instead of "", so callers can
        // tell a missing text from a blank one. A missing code or name throws JSONException.
        return new FlowInfo(json.getString("code"), json.getString("name"),
                json.optString("title_text", null), json.optString("subtitle_text", null),
                json.optString("description_text", null));
    }

    public String getCode() {
        return code;
    }

    /**
     * getLocale, getLanguage, getUrl and getOptionId all return code unchanged. Changing what any
     * of them returns changes it for every caller of that name.
     */
    public String getLocale() {
        return code;
    }

    public String getLanguage() {
        return code;
    }

    public String getUrl() {
        return code;
    }

    public String getOptionId() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }
}
