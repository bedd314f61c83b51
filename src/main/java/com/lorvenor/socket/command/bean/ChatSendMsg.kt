/*
 * Message payload of content and type; type defaults to text.
 */
package com.lorvenor.socket.command.bean

data class ChatSendMsg(
    var content: String = "",
    var type: String = "text"
)
