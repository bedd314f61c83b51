/*
 * Mirrors BaseCommand's fields for incoming commands, but holds the payload as a Gson JsonObject.
 */
package com.lorvenor.socket.command.base

import com.lorvenor.beidou_android.utils.CommonConfig
import com.google.gson.JsonObject

/**
 * retCode is the first parameter here, so positional constructor calls use a different order than
 * BaseCommand.
 */
data class ReceiveCommand(var retCode:Int=0,var cType: String = "", var classId: String = "", var userId: String = "", var seqNo: String = "", var cmdVer: String = "v1", var devType: String = "android", var json: JsonObject = JsonObject()):CommonConfig()
