/*
 * Shared float constants for three brush widths: 2, 6 and 10.
 */
package com.lorvenor.live.utils;

public class PaintUtils {
    /**
     * 画笔宽度
     */
    public final static float PAINT_SIZE_2 = 2.0f;
    public final static float PAINT_SIZE_6 = 6.0f;
    public final static float PAINT_SIZE_10 = 10.0f;
}
