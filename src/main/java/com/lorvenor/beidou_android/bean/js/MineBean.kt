/*
 * Pairs an integer code with a MineModel payload, both defaulting when omitted.
 */
package com.lorvenor.beidou_android.bean.js

data class MineBean<T> (
    var code: Int = 0,
    var data: MineModel = MineModel()
)
