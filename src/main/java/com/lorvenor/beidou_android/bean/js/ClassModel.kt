/*
 * Class session fields kept as strings, with IDs defaulting to "0"; it also inherits the members
 * of CommonConfig.
 */
package com.lorvenor.beidou_android.bean.js

import com.lorvenor.beidou_android.utils.CommonConfig

data class ClassModel(
        var type: String = "",
        var roleId: String = "0",
        var classId: String = "0",
        var lessonId: String = "0",
        var lessonName: String = "课程名",
        var clazzId: String = "0",
        var videoUrl: String = ""
) : CommonConfig()
