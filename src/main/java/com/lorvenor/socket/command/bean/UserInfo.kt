/*
 * Holds one user's id, nickname, role, avatar, mic and drawOn/chatOn switches; chatOn defaults to
 * 1, which ChatOperateNtf documents as allowed to speak.
 */
package com.lorvenor.socket.command.bean

import com.lorvenor.beidou_android.utils.CommonConfig

data class UserInfo(
    var userId: String = "",
    var nickname: String = "",
    var role: String = "0",
    var avatar: String = "",
    var mic: MicBean = MicBean(),
    var drawOn: Int = 0,
    var chatOn: Int = 1
) : CommonConfig()
