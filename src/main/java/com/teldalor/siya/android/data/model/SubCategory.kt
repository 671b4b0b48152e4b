/*
 * Describes an entry with an id defaulting to -1, string-keyed title and description maps, and
 * nullable action and link fields.
 */
package com.teldalor.siya.android.data.model

data class SubCategory(
    val id: Long = -1,
    val title:  MutableMap<String, String>  = mutableMapOf(),
    val type: String = "service",
    var desc: MutableMap<String, String>? = null,
    var imageUrl: String? = null,
    var actionType: String? = ACTION_TYPE_WEB,
    var actionData: String? = null,
    var injectionUrl: String? = null,
    var enabled: Boolean = true,
    var siteLogoUrl: String? = null,
    var jinyConfigVersion: String? = null
) {
    /**
     * These are actionType values, but the field itself accepts any string or null.
     */
    companion object {
        const val ACTION_TYPE_WEB = "web"
        const val ACTION_TYPE_PHONE = "phone"
    }

}
