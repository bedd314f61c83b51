/*
 * Holds relative and absolutely strings; both default empty, allowing no-argument construction.
 */
package com.lorvenor.beidou_android.bean.js

data class UserHeaderImgModel(
    var relative: String = "",
    var absolutely: String = ""
)
