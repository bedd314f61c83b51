/*
 * Pairs a grant user id with an operation string defaulting to "on".
 */
package com.lorvenor.socket.command.bean

data class GrantDraw(
    var grantUserId: String = "",
    var operateType: String = "on"
)
