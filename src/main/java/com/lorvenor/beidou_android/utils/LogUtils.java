/*
 * Sends debug and error logs to Android's Log, only while BaseConfig.LOG is on.
 */
package com.lorvenor.beidou_android.utils;

import android.util.Log;

import com.lorvenor.beidou_android.base.BaseConfig;

/**
 * Logging switched by BaseConfig.LOG; messages without a tag go under BaseConfig.LOG_TAG.
 */
public class LogUtils {

    public static void d(String msg) {
        d(BaseConfig.LOG_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BaseConfig.LOG) {
            // String.valueOf turns a null message into "null", because Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (BaseConfig.LOG) {
            Log.e(BaseConfig.LOG_TAG, String.valueOf(msg));
        }
    }
}
