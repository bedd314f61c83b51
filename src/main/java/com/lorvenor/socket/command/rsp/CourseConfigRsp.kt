/*
 * Groups three configuration objects, each defaulting to a freshly constructed instance, so one
 * built without arguments has no null sections.
 */
package com.lorvenor.socket.command.rsp

import com.lorvenor.socket.command.bean.AgoraConfig
import com.lorvenor.socket.command.bean.CameraConfig
import com.lorvenor.socket.command.bean.ScreenShareConfig

data class CourseConfigRsp(
    var agoraConfig: AgoraConfig = AgoraConfig(),
    var screenShareConfig: ScreenShareConfig = ScreenShareConfig(),
    var cameraConfig: CameraConfig = CameraConfig()
)
