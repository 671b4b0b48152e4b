/*
 * Holds a share title, a fixed default description and an image URL; only the title is
 * reassignable.
 */
package com.teldalor.siya.android.data.model

data class ShareAppInfo (
    var title:String="",
    val desc:String="Try out Siya - Bharat's Digital Saathi and your audio visual assistant. Recharge online, pay bills and buy medicines.",
    val imageUrl:String=""
) {

}
