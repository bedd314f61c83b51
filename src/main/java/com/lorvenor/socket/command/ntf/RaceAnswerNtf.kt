/*
 * Holds a single gotBell string, which stays empty unless a value is supplied.
 */
package com.lorvenor.socket.command.ntf

data class RaceAnswerNtf(
    var gotBell: String = ""
)
