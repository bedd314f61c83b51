/*
 * Carries one Points value, built fresh with Points() when none is given.
 */
package com.lorvenor.socket.command.ntf

import com.lorvenor.socket.command.bean.Points

data class LaserPenNtf(
    var element: Points = Points()
)
