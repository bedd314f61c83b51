/*
 * Pairs a numeric code with the OSS credentials and bucket settings.
 */
package com.lorvenor.beidou_android.bean.response

data class OSSConfigModel(
    var code:Int = 0,
    var data:OSSConfigInfo = OSSConfigInfo()
)
