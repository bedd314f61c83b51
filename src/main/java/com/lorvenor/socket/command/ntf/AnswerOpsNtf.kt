/*
 * Mutable holder for an answer-operation notification; each field defaults to an empty string or
 * zero.
 */
package com.lorvenor.socket.command.ntf

class AnswerOpsNtf(
    var operateMode: String = "",
    var operateType: String = "",
    var role: Int = 0,
    var scheduleId: Int = 0,
    var topic_id: Int = 0,
    var numberList: String = ""
)
