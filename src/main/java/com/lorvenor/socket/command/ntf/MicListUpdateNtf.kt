/*
 * Carries a mutable list of UserInfo entries, each with its own mic state; empty by default.
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.UserInfo

data class MicListUpdateNtf(
    var list: MutableList<UserInfo> = mutableListOf()
)
