/*
 * Holds one user's account and profile fields as mutable strings, all empty by default except sex,
 * which starts as "1".
 */
package com.lorvenor.beidou_android.bean.login

data class User(
    var id: String = "",
    var username: String = "",
    var nickname: String = "",
    var email: String = "",
    var status: String = "",
    var headimgurl: String = "",
    var sex: String = "1",
    var created_at: String = "",
    var updated_at: String = "",
)
