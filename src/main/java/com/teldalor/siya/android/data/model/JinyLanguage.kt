/*
 * A selectable language with its name, script, code, terms text and enable flag, converted to and
 * from a JSONObject through the companion's key constants.
 */
package com.teldalor.siya.android.data.model

import org.json.JSONObject

data class JinyLanguage(
    val locale: String = "Hindi",
    val localeScript: String = "हिंदी",
    val localeCode: String = "hin",
    var tnc: String = "",
    var enabled: Boolean = true,
    var text: String = ""
) {
    /**
     * Writes all six fields, including empty tnc and text, so fromJsonObject can read the output
     * back.
     */
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put(LOCALE, locale)
        json.put(LOCALE_SCRIPT, localeScript)
        json.put(LOCALE_CODE, localeCode)
        json.put(TNC, tnc)
        json.put(ENABLED, enabled)
        json.put(TEXT, text)
        return json
    }

    companion object {
        /* Constants */
        const val LOCALE = "locale"
        const val LOCALE_SCRIPT = "localeScript"
        const val LOCALE_CODE = "localeCode"
        const val TNC = "tnc"
        const val ENABLED = "enabled"
        const val TEXT = "text"

        /**
         * locale, localeScript and localeCode are required, and getString throws JSONException if
         * one is missing; tnc and text default to empty, and enabled defaults to true.
         */
        fun fromJsonObject(jsonObject: JSONObject): JinyLanguage {
            return JinyLanguage(
                locale = jsonObject.getString(LOCALE),
                localeScript = jsonObject.getString(LOCALE_SCRIPT),
                localeCode = jsonObject.getString(LOCALE_CODE),
                tnc = jsonObject.optString(TNC, ""),
                enabled = jsonObject.optBoolean(ENABLED, true),
                text = jsonObject.optString(TEXT, "")
            )
        }
    }
}
