/*
 * Carries a CourseConfigRsp and a UserInfo alongside plain fields, each with a non-null default.
 */
package com.lorvenor.socket.command.rsp

import com.lorvenor.socket.command.bean.UserInfo

data class LoginRsp(
    var agoraAPPId: String = "",
    var classStatus : Int = 0,
    var serverTime: String = "",
    var classConfig: CourseConfigRsp = CourseConfigRsp(),
    var teacherInfo: UserInfo = UserInfo()
)
