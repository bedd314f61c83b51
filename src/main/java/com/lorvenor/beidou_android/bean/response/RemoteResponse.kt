/*
 * Open base for replies, with both message and msg text fields kept side by side.
 */
package com.lorvenor.beidou_android.bean.response

open class RemoteResponse(

    var status: Boolean = false,

    var code: Int = 0,

    var message: String = "",

    var msg: String = ""

)
