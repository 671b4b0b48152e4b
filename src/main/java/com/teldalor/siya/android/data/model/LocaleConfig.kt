/*
 * Groups nested SoundInfo maps, a language list, a nullable volume starting at 40, and
 * mobile-screen text.
 */
package com.teldalor.siya.android.data.model

data class LocaleConfig(
    val audio:MutableMap<String,MutableMap<String, SoundInfo>> =mutableMapOf(),
    val languages:MutableList<JinyLanguage> = mutableListOf(),

    var volume: Int? = 40,

    var entermobile: MobileScreenContent= MobileScreenContent()

) {

}
