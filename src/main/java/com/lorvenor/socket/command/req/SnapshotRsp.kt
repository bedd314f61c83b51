package com.lorvenor.socket.command.req

import com.lorvenor.beidou_android.utils.CommonConfig
import com.lorvenor.socket.command.bean.CDTime
import com.lorvenor.socket.command.bean.DeskTypeBean
import com.lorvenor.socket.command.bean.UserInfo

/**
 *
 * @Title: SnapshotRsp
 */
data class SnapshotRsp(
    //上课时间
    var duration: Long = 0,
    //clearDesk：CD时间
    var CDTime: CDTime = CDTime(),
    //上麦用户列表
    var micList: MutableList<UserInfo> = arrayListOf(),
    //各权限开关
    var grant: String = "",
    //对应各讲台信息
    var podium: DeskTypeBean = DeskTypeBean()
) : CommonConfig()
