package com.lorvenor.socket.command.bean

/**
 *  ppt当前页数
 */
data class Page(
    var page: String = "0"
)
