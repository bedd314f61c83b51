/*
 * Reply carrying both endpoints; status defaults to true, whereas RemoteResponse defaults it to
 * false.
 */
package com.lorvenor.beidou_android.bean.response

data class RtmGatewayModel(

    var status: Boolean = true,

    var data : RtmGatewayDataModel = RtmGatewayDataModel()

)
