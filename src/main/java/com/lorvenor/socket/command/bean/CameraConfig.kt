/*
 * Mutable size and rate settings, defaulting to 640x360, 240, 20.
 */
package com.lorvenor.socket.command.bean

data class CameraConfig(
    var width: Int = 640,
    var height: Int = 360,
    var bitRate: Int = 240,
    var frameRate: Int = 20
)
