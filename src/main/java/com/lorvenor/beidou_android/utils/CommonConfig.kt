package com.lorvenor.beidou_android.utils

import com.lorvenor.socket.utils.JSONUtils

/**
 * Base of the beans and socket commands: toJson is the bean as JSON, the body that goes on the
 * wire.
 */
open class CommonConfig {
    /**
     * Called on a subclass, the subclass instance is what goes to JSONUtils.
     */
    fun toJson(): String = JSONUtils.toJsonString(this)
}
