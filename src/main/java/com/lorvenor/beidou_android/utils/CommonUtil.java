/*
 * Utility helpers for throttling repeated button presses by time and for loading drawables with
 * bounds already set; both press checks share FIRST_TIME, so a press accepted by either one also
 * restarts the window for the other.
 */
package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 一般通用工具类
 * 
 *
 */
public class CommonUtil {

    private static long FIRST_TIME = 0;

    /**
     * 避免按钮快速双击
     * 
     * @return true: 快速双击
     */
    public static boolean isFastDoubleClick() {
        // Only an accepted press updates FIRST_TIME, so taps are measured against the last
        // accepted one: accepted at 1000 ms, a tap at 1400 gives 400 and returns true, a tap at
        // 1600 gives 600 and is accepted. A difference of zero or less also counts as accepted.
        long second = System.currentTimeMillis();
        long first = second - FIRST_TIME;
        if (first > 0 && first < 500) {
            return true;
        } else {
            FIRST_TIME = second;
            return false;
        }
    }

    /**
     * 避免长按按钮快速双击
     *
     * @return true: 快速双击
     */
    public static boolean isLongDoubleClick() {
        long second = System.currentTimeMillis();
        long first = second - FIRST_TIME;
        if (first > 0 && first < 300) {
            return true;
        } else {
            FIRST_TIME = second;
            return false;
        }
    }

    /**
     * 从资源文件中获取drawable对象
     * 
     * @param context
     * @param drawableId
     * @return
     */
    public static Drawable getDrawableResource(Context context, int drawableId) {
        try {
            Drawable  mDrawable = ContextCompat.getDrawable(context, drawableId);
            // Bounds are set to the minimum size so the drawable can be drawn without the caller
            // sizing it; a NoSuchMethodError yields null.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            return mDrawable;
        } catch (NoSuchMethodError e) {
            return null;
        }
        
        
    }
}
