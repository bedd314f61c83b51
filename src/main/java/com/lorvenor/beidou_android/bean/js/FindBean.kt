/*
 * Response wrapper that pairs an integer code with a FindModel payload.
 */
package com.lorvenor.beidou_android.bean.js

data class FindBean(
        var code: Int = 0,
        var data: FindModel = FindModel()
)
