package com.lorvenor.socket.command.bean

/**
 * 讲台区域
 */
data class DeskBean(var podium: DeskTypeBean = DeskTypeBean())
