package com.lorvenor.live.bean

/**
 * @describe：获取接口地址
 */
data class RtmpBean(
    var code: Int = 0,
    var data: DataBean = DataBean()
)
