package com.lorvenor.socket.command.bean

/**
 *  讲台类型：
 *  平台讲台(video)、黑板讲台(desk)
 */
data class PodiumType(
    var podiumType: String = "desk"
)
