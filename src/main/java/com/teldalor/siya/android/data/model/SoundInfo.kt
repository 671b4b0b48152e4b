/*
 * Describes a sound by URL and version, parsed from and written to JSON under the same keys.
 */
package com.teldalor.siya.android.data.model

import org.json.JSONObject

data class SoundInfo(
    val url:String="",
    var version:Int=0
) {

    companion object{

        const val URL="url"
        const val VERSION="version"

        fun fromJSON(jsonObject: JSONObject): SoundInfo {
            val soundPath = jsonObject.getString(URL)
            // A missing version defaults to 0; a missing url makes getString throw.
            val version = jsonObject.optInt(VERSION, 0)
            return SoundInfo(soundPath,version)
        }

    }

    override fun toString(): String {
        val toOut=JSONObject()
        toOut.put(URL,url)
        toOut.put(VERSION,version)
        return toOut.toString()
    }
    fun getSoundName(soundName: String): String {
        // For example, name beep with version 3 gives beep_3.
        return soundName + "_" + version
    }


}
