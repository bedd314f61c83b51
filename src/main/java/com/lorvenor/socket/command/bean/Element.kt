/*
 * Describes one drawn element; defaults give a black pen of width 2, with points held as one
 * string.
 */
package com.lorvenor.socket.command.bean

data class Element(
    var type: String = "pen",
    var color: String = "#000000",
    var pen: Int = 2,
    var points: String = "",
    /** 输入文字内容*/
    var text: String = "",
    /** 字号*/
    var font: Int = 20,
    var userId: String = "0",
)
