/*
 * Formats times as text: a millisecond instant as HH:mm:ss wall-clock time, and a count of seconds
 * as zero-padded mm:ss or HH:mm:ss.
 */
package com.lorvenor.live.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class TimeUtils {

    @SuppressLint("SimpleDateFormat")
    public static String getTime(long time) {

        // A Long passed to format is read as milliseconds since the epoch and shown in the default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(time);
    }

    /**
     * 将秒数转换为 mm:ss 格式的字符串
     *
     * @param time
     * @return
     */
    public static String formatLongToTimeStr(Long time) {
        String timeStr = null;
        long minute = 0, second = 0;
        // Minutes are not capped at 60: 3725 seconds gives 62:05. The four branches pick the zero
        // padding for each digit combination, and a null time throws on unboxing.
        minute = time / 60;
        second = time - minute * 60;
        String min = "";
        String sec = "";
        if (minute < 10 && second >= 10) {
            min = "0" + minute;
            sec = "" + second;
        }
        if (minute < 10 && second < 10) {
            min = "0" + minute;
            sec = "0" + second;
        }
        if (minute >= 10 && second >= 10) {
            min = "" + minute;
            sec = "" + second;
        }
        if (minute >= 10 && second < 10) {
            min = "" + minute;
            sec = "0" + second;
        }
        timeStr = min + ":" + sec;
        return timeStr;
    }

    public static String formatLongToHourTimeStr(Long time) {
        String timeStr = null;
        long hour = 0, minute = 0, second = 0;
        // minute counts within the hour: 3725 seconds gives hour 1, minute 62-60=2, second 5, so
        // 01:02:05.
        hour = time / 3600;
        minute = time / 60;
        minute = minute - hour * 60;
        second = time - hour * 60 * 60 - minute * 60;

        String hr = "";
        String min = "";
        String sec = "";

        if (hour < 10) {
            hr = "0" + hour;
        } else {
            hr = "" + hour;
        }
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = "" + minute;
        }
        if (second < 10) {
            sec = "0" + second;
        } else {
            sec = "" + second;
        }
        timeStr = hr + ":" + min + ":" + sec;
        return timeStr;
    }
}
