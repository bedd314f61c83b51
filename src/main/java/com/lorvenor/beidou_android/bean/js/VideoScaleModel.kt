package com.lorvenor.beidou_android.bean.js

/**
 * 收到JS发过来的消息后，播放界面的大小给ｊｓ
 */
data class VideoScaleModel (
    var videoid: String = "",
    var videorate: Int = 0
)
