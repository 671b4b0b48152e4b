/*
 * Bundles home-screen data: a nested audio map, a category list, and keyed share text and share
 * info maps.
 */
package com.teldalor.siya.android.data.model

data class HomeScreenContent(
    val audio: Map<String, Map<String, SoundInfo>> = mutableMapOf(),
    var categories: MutableList<Category> = mutableListOf(),
    val shareText: MutableMap<String, String> = mutableMapOf(),
    val shareContent: MutableMap<String, ShareAppInfo> = mutableMapOf()
)
