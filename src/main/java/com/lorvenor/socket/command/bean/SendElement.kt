package com.lorvenor.socket.command.bean

/**
 * 白板点信息
 */
data class SendElement(
    var type: String = "pen",
    var color: String = "#000000",
    var pen: Int = 2,
    var points: String = ""
)
