package com.lorvenor.socket.command.bean

/**
 * @describe：布局转换bean
 */
data class LayBean(
    var f: Int = 0,
    var i: Int = 0,
    var x: Float = 0F,
    var y: Float = 0F,
    var w: Float = 0F,
    var h: Float = 0F
)
