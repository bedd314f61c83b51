/*
 * Reads the screen width and height in whole pixels from the display metrics of the context's
 * resources.
 */
package com.lorvenor.live.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * The window's width in pixels.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
