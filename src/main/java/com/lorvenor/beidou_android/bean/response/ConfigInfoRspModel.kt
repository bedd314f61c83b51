/*
 * Response wrapper holding a status code and the ConfigInfo payload, which defaults to an empty
 * one.
 */
package com.lorvenor.beidou_android.bean.response

data class ConfigInfoRspModel(
    var code: Int = 0,
    var data: ConfigInfo = ConfigInfo()
)
