/*
 * Formats epoch milliseconds as date-only strings, making a new formatter per call, in the default
 * time zone.
 */
package com.mivazo.client.utils

import java.text.SimpleDateFormat

object TimeUtils {
    fun getTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd").format(time)
    }

    fun getTime2(time: Long): String {
        return SimpleDateFormat("yyyyMMdd").format(time)
    }

    /**
     * Reads the current clock, with slash separators.
     */
    fun getTime(): String {
        return SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis())
    }
}
