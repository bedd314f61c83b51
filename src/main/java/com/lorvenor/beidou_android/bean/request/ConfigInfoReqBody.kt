/*
 * Bundles a version and app type, defaulting to "0" and "android" when omitted.
 */
package com.lorvenor.beidou_android.bean.request

data class ConfigInfoReqBody(
    var version: String = "0",
    var apptype: String = "android"
)
