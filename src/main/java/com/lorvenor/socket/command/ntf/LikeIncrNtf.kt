/*
 * Carries a mutable list of LikeBean entries, empty unless one is supplied.
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.LikeBean

data class LikeIncrNtf(
    var list: MutableList<LikeBean> = mutableListOf()
)
