/*
 * Holds an integer like count, a "like" operation by default and an empty user id.
 */
package com.lorvenor.socket.command.bean

data class LikeBean(
    var like: Int = 0,
    var operateType: String = "like",
    var userId: String = ""
)
