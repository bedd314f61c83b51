/*
 * Response wrapper pairing a status code and message with Agora connection details.
 */
package com.lorvenor.beidou_android.bean.response

data class AgoraConfigModel(
    var code: Int = 0,
    var msg: String = "",
    var data: AgoraInfo = AgoraInfo()
)
