/*
 * Data class for a whiteboard page operation; every field has a default, so it builds with no
 * arguments, starting at page "1" on podium type "board".
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.PageInfo

data class WhiteBoardPageOpsNtf(
        var currentPage: PageInfo = PageInfo(),
        var operate: String = "",
        var page: String = "1",//第几页
        var pagekey: String = "",
        var podiumType: String = "board",
        var url: String = ""
)
