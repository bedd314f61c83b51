/*
 * Holds a login reply with access and refresh tokens, their Long expiry values, rtm and gateway
 * address models, a timestamp, a new-member flag and the member.
 */
package com.lorvenor.beidou_android.bean.response

import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.utils.CommonConfig

/**
 * Every property has a default, and the superclass constructor takes no arguments.
 */
class LoginResponseModel(
    var access_token:String = "",
    var refresh_token:String = "",
    var rtm:RtmGateWayDataIpModel = RtmGateWayDataIpModel(),
    var gateway:RtmGateWayDataIpModel = RtmGateWayDataIpModel(),
    var access_token_expire_in:Long = 0,
    var refresh_token_expire_in:Long = 0,
    var timestamp:Long = 0,
    var is_new_member:Int = 0,
    var member:User = User()
) : CommonConfig()
