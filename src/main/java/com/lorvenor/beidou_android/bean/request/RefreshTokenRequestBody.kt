/*
 * Wraps a single mutable refresh_token string, empty unless a value is supplied.
 */
package com.lorvenor.beidou_android.bean.request

data class RefreshTokenRequestBody(
    var refresh_token: String = ""
)
