/*
 * Holds a refreshed token pair with each token's Long expiry value.
 */
package com.lorvenor.beidou_android.bean.response

class RefreshTokenInfo {
    var access_token_expire_in: Long = 0
    var refresh_token_expire_in: Long = 0
    var access_token: String = ""
    var refresh_token: String = ""
}
