package com.lorvenor.socket.command.bean

/**
 * 橡皮擦
 */
data class Points(
    var points: String = ""
)
