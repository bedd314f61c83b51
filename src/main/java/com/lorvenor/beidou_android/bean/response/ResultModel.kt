/*
 * Wraps a login reply: a code, msg text and a defaulted LoginResponseModel payload.
 */
package com.lorvenor.beidou_android.bean.response

data class ResultModel(

    var code: Int = 0,
    var msg: String = "",

    var data: LoginResponseModel = LoginResponseModel()

)
