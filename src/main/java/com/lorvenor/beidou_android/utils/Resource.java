/*
 * Thin wrappers that look up a string or color by resource id through the context's Resources.
 */
package com.lorvenor.beidou_android.utils;

import android.content.Context;

public class Resource {
    public static String tip(Context context, int key) {
        return context.getResources().getString(key);
    }
    public static int color(Context context, int key) {
        return context.getResources().getColor(key);
    }
}
