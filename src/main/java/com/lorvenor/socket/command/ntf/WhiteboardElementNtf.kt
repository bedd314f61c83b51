/*
 * Carries one Element with its elementId, operateType and podium, which default to a new Element,
 * 0, "add" and "desk".
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.Element

data class WhiteboardElementNtf(
    var operateType: String = "add",
    var elementId: Int = 0,
    var element: Element = Element(),
    var podium: String = "desk"
)
