/*
 * Enable flag plus installed version codes that Feature.appNeedsForceUpdate treats as forced.
 */
package com.teldalor.siya.android.data.model

data class AppUpdateFeature(
    val enabled: Boolean = false,
    val appVersionCodes: MutableList<Int> = mutableListOf()
)
