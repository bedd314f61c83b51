package com.lorvenor.socket.command.bean

import android.widget.RelativeLayout
import com.lorvenor.socket.command.ntf.CIDSeatLayNtf

/**
 * @describe：座位布局
 */
data class SeatLayBean(
    var frametLayout: RelativeLayout? = null,
    var seatLay: CIDSeatLayNtf? = null
)
