package com.lorvenor.socket.command.bean

/**
 *  ppt连接信息
 */
data class PPTInfo(
    var url: String = "",
    var totalPages: String = "0",
    var page: String = "0"
)
