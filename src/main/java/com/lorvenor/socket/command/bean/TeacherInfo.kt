package com.lorvenor.socket.command.bean

import com.lorvenor.beidou_android.utils.CommonConfig

/**
 * {"userId":"123","nickname":"","role":"1","avatar":""}
 */
data class TeacherInfo(
    var userId: String = "",
    var nickname: String = "",
    var role: String = "1",
    var avatar: String = ""
): CommonConfig()
