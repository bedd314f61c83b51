/*
 * Mutable holder whose defaults are 192 by 108, bitRate 240 and frameRate 10.
 */
package com.lorvenor.socket.command.bean

data class StudentCameraConfig(
    var width: Int = 192,
    var height: Int = 108,
    var bitRate: Int = 240, //码率
    var frameRate: Int = 10 //帧率
)
