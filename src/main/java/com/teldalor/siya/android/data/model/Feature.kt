/*
 * Groups optional feature toggles, and the app-update toggle decides whether an installed version
 * code must force an update.
 */
package com.teldalor.siya.android.data.model

data class Feature(
    val appUpdate: AppUpdateFeature? = AppUpdateFeature(),
    var appsFlyer: FeatureData? = null,
    var kochava : FeatureData? = null,
    var amplitude : FeatureData? = null
){
    /**
     * Example: enabled with codes [12, 15] and installed 15 gives true, while 14 gives false.
     */
    fun appNeedsForceUpdate(installedVersionCode: Int): Boolean{
        if (!appUpdateFeatureEnabled()) return false
        if (appUpdate == null) return false
        return appUpdate.appVersionCodes.contains(installedVersionCode)
    }

    fun appUpdateFeatureEnabled(): Boolean{
        if (appUpdate == null) return false
        return appUpdate.enabled
    }
}
