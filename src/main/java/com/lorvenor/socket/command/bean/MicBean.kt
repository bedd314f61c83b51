/*
 * Gathers a user's mic, camera, speak, like and hand-up fields; defaults are "micOff", zeros, and
 * speakType "1".
 */
package com.lorvenor.socket.command.bean

data class MicBean(
    var userId: String = "0",
    var operateType: String = "micOff",
    var muteStatus: Int = 0,
    var cameraStatus: Int = 0,
    var speakType: String = "1",
    var like: Int = 0,
    var handUp: Int = 0,

    )
