/*
 * Carries a whiteboard trail as a list of element notifications.
 */
package com.lorvenor.socket.command.bean

import com.lorvenor.socket.command.ntf.WhiteboardElementNtf

/**
 * Without an argument, trail starts as an empty list.
 */
data class TrailBean(
    var trail: List<WhiteboardElementNtf> = ArrayList()
)
