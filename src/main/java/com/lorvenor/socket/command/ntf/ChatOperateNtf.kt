package com.lorvenor.socket.command.ntf

/**
 * chatOn follows the inline rule: 1 allows speaking, 0 mutes userId; defaults allow.
 */
class ChatOperateNtf(
    var userId:String ="0", // String true 禁言用户id
    var chatOn: Int = 1//int true 1==>允许发言, 0==>禁言
)
