/*
 * Holds three string-to-string maps for assist, skip and continue text, each empty by default.
 */
package com.teldalor.siya.android.data.model

data class MobileScreenContent(
    val assistText:MutableMap<String,String> = mutableMapOf(),
    val skipText:MutableMap<String,String> = mutableMapOf(),
    val continueText:MutableMap<String,String> = mutableMapOf()

) {

}
