/*
 * Groups the rtm and gateway endpoints; a plain class, so it has no data-class equality or copy.
 */
package com.lorvenor.beidou_android.bean.response

class RtmGatewayDataModel(

    var rtm: RtmGateWayDataIpModel = RtmGateWayDataIpModel(),

    var gateway : RtmGateWayDataIpModel = RtmGateWayDataIpModel()

)
