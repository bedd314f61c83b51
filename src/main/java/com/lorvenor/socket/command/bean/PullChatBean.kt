package com.lorvenor.socket.command.bean

/**
 * 聊天记录获取消息体
 */
data class PullChatBean(
    var length: Int = 50
)
