package com.lorvenor.socket.command.req

import com.lorvenor.socket.command.bean.SendElement

/**
 *
 * @Title: WhiteboardElementReq
 * @Description:请求add|update|delete
 */
data class WhiteboardElementReq(
    var operateType: String = "add",
    var elementId: Int = 0,
    var element: SendElement = SendElement(),
    var operateFlag: Int = 0,
    var pagekey: String = ""
)
