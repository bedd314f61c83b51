/*
 * Response wrapper that pairs an integer code with a ClassModel payload.
 */
package com.lorvenor.beidou_android.bean.js

data class ClassBean(
        var code: Int = 0,
        var data: ClassModel = ClassModel()
)
