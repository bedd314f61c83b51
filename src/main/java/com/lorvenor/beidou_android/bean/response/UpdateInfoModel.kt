/*
 * Reply pairing a numeric code with an UpdateInfo payload, which defaults to a fresh instance.
 */
package com.lorvenor.beidou_android.bean.response

data class UpdateInfoModel(

    var code : Int = 0,

    var data : UpdateInfo = UpdateInfo()

)
