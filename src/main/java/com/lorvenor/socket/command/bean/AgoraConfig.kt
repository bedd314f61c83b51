/*
 * Mutable channel and upstream settings, each defaulted so no-argument construction works.
 */
package com.lorvenor.socket.command.bean

data class AgoraConfig(
    var channelName: String = "",
    var channelKey: String = "",
    var upstreamUid: Int = 666,
    var upstreamName: String = "",
    var upstreamKey: String = ""
)
