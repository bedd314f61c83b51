/*
 * Pairs a url string with float width and height, which default to empty and zero.
 */
package com.lorvenor.aiclass.bean

data class UpdateImage(
    var url: String = "",
    var width: Float = 0f,
    var height: Float = 0f
)
