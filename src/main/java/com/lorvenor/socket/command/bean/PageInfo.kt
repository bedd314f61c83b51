/*
 * Mutable page-state holder in which page is a String defaulting to "0".
 */
package com.lorvenor.socket.command.bean

data class PageInfo(
    var lastDrawAt: String = "", //最后一次动笔时间
    var page: String = "0", //当前页码
    var pagekey: String = "" //画板背景
)
