/*
 * Request body reporting a lesson's watch percentage; the token defaults to SP.getToken(), read
 * once at construction.
 */
package com.lorvenor.beidou_android.bean.request

import com.lorvenor.beidou_android.base.SP

data class SaveProgressBody(
    var lesson_id: String = "",
    var watch_percent: Int = 0,
    var bd_token: String = SP.getToken()
)
