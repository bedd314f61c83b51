/*
 * Holds a refresh-token reply: a numeric code plus a defaulted RefreshTokenInfo payload.
 */
package com.lorvenor.beidou_android.bean.response

data class RefreshTokenRspModel(

    var code : Int =0,

    var data : RefreshTokenInfo = RefreshTokenInfo()

)
