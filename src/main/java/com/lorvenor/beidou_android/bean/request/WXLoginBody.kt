/*
 * Mutable string fields for phone, code, openid and access_token, each defaulting to an empty
 * string.
 */
package com.lorvenor.beidou_android.bean.request

data class WXLoginBody(
    var phone: String = "",
    var code: String = "",
    var openid: String = "",
    var access_token: String = ""
)
