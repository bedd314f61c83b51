/*
 * Pairs an Int code with an Info payload; by default the code is 0 and the payload is a new Info.
 */
package com.lorvenor.beidou_android.bean.response

data class WXBindInfo(
        var code: Int = 0,
        var data: Info = Info()
)
