/*
 * Carries type and videoUrl strings, defaulting empty, plus whatever CommonConfig holds.
 */
package com.lorvenor.beidou_android.bean.js

import com.lorvenor.beidou_android.utils.CommonConfig

data class MineModel (
    var type: String = "",
    var videoUrl: String = ""
) : CommonConfig()
