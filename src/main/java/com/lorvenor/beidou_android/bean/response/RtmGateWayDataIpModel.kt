/*
 * A host-and-port endpoint, reused for the rtm, gateway and single-endpoint replies.
 */
package com.lorvenor.beidou_android.bean.response

data class RtmGateWayDataIpModel(

    var port : Int = 0,

    var host : String = ""

)
