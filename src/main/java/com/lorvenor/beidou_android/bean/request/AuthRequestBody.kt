/*
 * Carries a mutable phone number; use and getcode are read-only, fixed at "login" and 0 unless
 * given.
 */
package com.lorvenor.beidou_android.bean.request

data class AuthRequestBody(
    var phone: String = "",
    val use: String = "login",
    val getcode: Int = 0
)
