/*
 * Groups username, password and nickname, each mutable; data class supplies equality and copy.
 */
package com.lorvenor.beidou_android.bean.request

data class RegisterRequestBody(
    var username: String = "",
    var password: String = "",
    var nickname: String = "",
)
