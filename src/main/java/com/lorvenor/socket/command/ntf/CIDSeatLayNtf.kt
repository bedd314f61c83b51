/*
 * Data class carrying an operation type, a target uid and a LayBean, each with a default value.
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.LayBean

data class CIDSeatLayNtf(var operateType: String = "",
                         var targetUid: String = "",
                         var lay: LayBean = LayBean())
