/*
 * Holds a mutable list of chat messages, empty when constructed without arguments.
 */
package com.lorvenor.socket.command.rsp

import com.lorvenor.socket.command.bean.ChatMsg

data class ChatHistoryRsp(
    var list: MutableList<ChatMsg> = mutableListOf()
)
