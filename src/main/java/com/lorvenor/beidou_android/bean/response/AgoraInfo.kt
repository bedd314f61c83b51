/*
 * Mutable holder for Agora connection values; being a plain class, it compares by identity, not
 * value.
 */
package com.lorvenor.beidou_android.bean.response

class AgoraInfo {
    var uid: Int = 0

    var appId: String = ""

    var upstreamName: String = ""

    var upstreamKey: String = ""

}
