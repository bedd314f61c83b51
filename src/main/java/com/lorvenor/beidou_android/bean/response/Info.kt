/*
 * A plain class rather than a data class, so it gets no generated equals or copy; wx_bind starts
 * at 1 and the others are empty.
 */
package com.lorvenor.beidou_android.bean.response

class Info {

    var access_token = ""
    var expires_in = ""
    var refresh_token = ""
    var openid = ""
    var scope = ""
    var unionid = ""
    var wx_bind = 1
}
