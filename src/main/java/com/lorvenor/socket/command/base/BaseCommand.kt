/*
 * Carries a socket command's header fields and payload, each preset to a default so an empty
 * instance can be built and filled later.
 */
package com.lorvenor.socket.command.base

import com.lorvenor.beidou_android.utils.CommonConfig

data class BaseCommand(
    var cType: String = "",
    var classId: String = "",
    var userId: String = "",
    var seqNo: String = "",
    var retCode: Int = 0,
    var cmdVer: String = "v1",
    var devType: String = "android",
    var json: Any = "{}"
) : CommonConfig()
