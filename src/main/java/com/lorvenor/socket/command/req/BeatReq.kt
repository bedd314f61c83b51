package com.lorvenor.socket.command.req

import com.lorvenor.beidou_android.utils.CommonConfig

/**
 *
 * @Title: BeatReq
 */
data class BeatReq(var ts: String = System.currentTimeMillis().toString()) : CommonConfig()
