/*
 * Groups an operateType string with a TeacherInfo and a PPTInfo; each object defaults to a newly
 * constructed instance.
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.PPTInfo
import com.lorvenor.socket.command.bean.TeacherInfo

data class PPTOpsNtf(
    var operateType: String = "",
    var teacherInfo: TeacherInfo = TeacherInfo(),
    var PPTInfo: PPTInfo = PPTInfo()
)
