/*
 * Pairs a username with a password, both mutable and empty unless set.
 */
package com.lorvenor.beidou_android.bean.request

data class LoginForPwdRequestBody(
    var username: String = "",
    var password: String = ""
)
