package com.lorvenor.beidou_android.bean.js

/**
 * 点击视频播放后发送给ＪＳ的数据
 */
data class VideoModel(
    var videoplay: String = "",
    var videoid: String = "",
    var videorate: Int = 0
)
