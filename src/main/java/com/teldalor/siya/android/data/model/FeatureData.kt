/*
 * A single enable flag, off by default, for per-service feature toggles.
 */
package com.teldalor.siya.android.data.model

data class FeatureData(val enabled: Boolean = false)
