/*
 * Parses a trigger's language-selection block into an optional native screen search node and a map
 * of language options, and exposes both; Trigger.fromJson builds one only when language_identifier
 * is present.
 */
package com.teldalor.android.data.models.trigger;

import com.teldalor.android.data.models.nativemodels.NativeSearchNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageIdentifier {

    public NativeSearchNode nativeStageIdentifier;
    public Map<String, String> languageOptions;

    public LanguageIdentifier(NativeSearchNode nativeStageIdentifier, Map<String, String> languageOptions) {
        this.nativeStageIdentifier = nativeStageIdentifier;
        this.languageOptions = languageOptions;
    }

    public static LanguageIdentifier fromJson(JSONObject jsonObject) throws JSONException {
        JSONObject nativeStageIdentifierObject = jsonObject.optJSONObject("native_stage_identifier");
        // native_stage_identifier is optional and becomes null when absent, while language_options
        // is required and its absence throws JSONException.
        NativeSearchNode nsn = nativeStageIdentifierObject != null ? NativeSearchNode.fromJson(nativeStageIdentifierObject) : null;
        JSONObject languageOptionsObject = jsonObject.getJSONObject("language_options");
        Map<String, String> languageOptions = new HashMap<>();
        Iterator<String> it = languageOptionsObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // The cast requires every option value to be a JSON string; a number, boolean or
            // nested object throws ClassCastException and aborts the parse.
            String value = (String) languageOptionsObject.get(key);
            languageOptions.put(key, value);
        }
        return new LanguageIdentifier(nsn, languageOptions);
    }

    public Map<String, String> getLanguageOptions() {
        return languageOptions;
    }

    public NativeSearchNode getNativeStageIdentifier() {
        return nativeStageIdentifier;
    }
}
