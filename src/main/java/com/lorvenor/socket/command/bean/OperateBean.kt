package com.lorvenor.socket.command.bean

/**
 * 禁言消息体
 */
data class OperateBean(
    var operateType: String = "micOn",//动态管理麦上成员：micOn连麦
    var targetUser: String = "0"//目标用户id
)
