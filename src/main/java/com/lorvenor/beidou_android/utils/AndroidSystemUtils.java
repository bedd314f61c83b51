package com.lorvenor.beidou_android.utils;

import android.os.Build;

/**
 * 判断 Android System Version 的工具类
 *
 */
public class AndroidSystemUtils {

    /**
     * 0x0018 is 24, so hasN() is true from API level 24 upward.
     */
    public static final int N = 0x0018;// Android 7.0

    public static boolean hasN() {
        return Build.VERSION.SDK_INT >= N;
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= 8;// android.os.Build.VERSION_CODES.FROYO **version:2.2
    }
}
