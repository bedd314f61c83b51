/*
 * Holds one operation type string, which defaults to "on" when not given.
 */
package com.lorvenor.socket.command.rsp

data class WhiteboardOpsRsp(
    var operateType: String = "on"
)
