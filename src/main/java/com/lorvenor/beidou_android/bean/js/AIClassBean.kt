/*
 * All four fields are strings, not numbers; the ID and rate default to "0", the others are empty.
 */
package com.lorvenor.beidou_android.bean.js

data class AIClassBean(
    var videoplay : String = "", // 播放地址 视频
    var videoid : String = "0", // 视频ID
    var videorate : String = "0", // 倍速
    var score : String = ""
)
