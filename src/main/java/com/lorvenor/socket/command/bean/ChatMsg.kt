/*
 * Chat message record whose defaults give a text message, source and state 1.
 */
package com.lorvenor.socket.command.bean

data class ChatMsg(
    var msgSource: Int = 1,
    var msgId: String = "", // 聊天信息id
    var type: String = "text", // 发送类型
    var content: String = "", // 内容
    var sendTime: String = "", // 发送时间
    var msgState: Int = 1, // 消息状态
    var userInfo: UserInfo = UserInfo()
)
