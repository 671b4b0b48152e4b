/*
 * Carries the current language, the app locale and whether the client set the language. fromJson
 * and toJson map these to and from snake_case JSON keys, and both return null for null input.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageInfo {

    public Boolean languageSetByClient;
    /**
     * This default is only seen on instances built directly. fromJson always replaces it, using an
     * empty string when current_language is missing.
     */
    public String language = "jiny_user_no_language";
    /**
     * fromJson falls back to this same value when app_locale is absent, so both paths agree.
     */
    public String appLocale = "ang";

    public LanguageInfo() {
    }

    public static LanguageInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String language;
        String appLocale;
        Boolean languageSetByClient;

        language = jsonObject.optString("current_language");
        appLocale = jsonObject.optString("app_locale", "ang");
        // optBoolean yields false for a missing key, so a parsed object never holds null here.
        languageSetByClient = jsonObject.optBoolean("is_language_set_by_client");



        LanguageInfo languageInfo = new LanguageInfo();
        languageInfo.setLanguage(language);
        languageInfo.setLanguageSetByClient(languageSetByClient);
        languageInfo.setAppLocale(appLocale);

        return languageInfo;
    }

    public static JSONObject toJson(LanguageInfo languageInfo) throws JSONException {

        if (languageInfo == null) return null;
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("current_language", languageInfo.language);
        jsonObject.put("app_locale",languageInfo.appLocale);
        // For an instance whose flag was never set the value is null, and put with a null value
        // leaves the key out instead of writing JSON null.
        jsonObject.put("is_language_set_by_client", languageInfo.languageSetByClient);

        return jsonObject;

    }


    public void setLanguageSetByClient(Boolean languageSetByClient) {
        this.languageSetByClient = languageSetByClient;
    }

    public void setAppLocale(String appLocale){
        this.appLocale = appLocale;
    }
    public void setLanguage(String language){
        this.language = language;
    }
}
