/*
 * Reply holding a numeric code and one host-and-port endpoint as its data.
 */
package com.lorvenor.beidou_android.bean.response

data class RtmInfoModel(

    var code : Int = 0,

    var data : RtmGateWayDataIpModel = RtmGateWayDataIpModel()

)
