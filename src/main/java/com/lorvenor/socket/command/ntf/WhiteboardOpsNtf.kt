package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.TeacherInfo

/**
 *
 * @Title: WhiteboardOpsNtf
 * @Description:旁听board通知
 */
data class WhiteboardOpsNtf(
    var operateType: String = "on",
    var teacherInfo: TeacherInfo = TeacherInfo()
)
