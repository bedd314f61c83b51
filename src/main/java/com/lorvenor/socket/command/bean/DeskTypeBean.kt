/*
 * Holds an active desk with a nested TrailBean board and url; ids and page counts are strings,
 * with both page fields defaulting to "1".
 */
package com.lorvenor.socket.command.bean

data class DeskTypeBean(
    var active: Boolean = true,
    var podiumType: String = "desk",
    var board: TrailBean = TrailBean(),
    var url: String = "",
    var userId: String = "0",
    var page: String = "1",
    var totalPages: String = "1",
    var videoType: String = "",
    var deviceId: String = ""
)
