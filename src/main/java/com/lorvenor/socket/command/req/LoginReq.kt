package com.lorvenor.socket.command.req

import com.lorvenor.beidou_android.utils.CommonConfig

/**
 *
 * @Title: LoginReq
 * @Description: 登录认证
 */
data class LoginReq(
    //课程id
    var lessonId: String = "",
    //登录id
    var userId: String = "",
    //访问令牌
    var accessToken: String = "",
    //设备唯一标识
    var deviceID: String = "",
    //设备类型（"ios", "android", "web"）
    var deviceType: String = "android",
    //应用类型（"ios", "android", "web"）
    var appType: String = "android",
    //登录角色（1: 角色为学生  2: 角色为辅导老师 4:无归属学生）
    var devType: String = "1",
    //是否需要验证学生上课状态
    var livingCheck: String = "1",
    //socket优先级,默认为1
    var priority: String = "1",
    //是否自动上麦
    var autoJoinMic: Int = 1
) : CommonConfig()
