/*
 * Holds the configuration payload: string settings, a request-header object and an RTM gateway
 * model. Every property has a default, either an empty string or a fresh instance, so it can be
 * built with no arguments.
 */
package com.lorvenor.beidou_android.bean.response

import com.lorvenor.beidou_android.bean.request.ConfigInfoReqBody

data class ConfigInfo(
    var online: String = "",
    var url: String = "",
    var curriculumList: String = "",
    var find: String = "",
    var order: String = "",
    var smallClass: String = "",
    var improveInfo: String = "",
    var policy: String = "",
    var privacy: String = "",
    var retrievePassword: String = "",
    var wx_app_id: String = "",
    var header:ConfigInfoReqBody =  ConfigInfoReqBody(),
    var rtm:RtmGateWayDataIpModel = RtmGateWayDataIpModel(),
)
