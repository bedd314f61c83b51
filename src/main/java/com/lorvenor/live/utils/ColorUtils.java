/*
 * Holds the whiteboard pen palette and turns an ARGB color int into an #RRGGBB string.
 */
package com.lorvenor.live.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Six fully opaque ARGB colors; entry 0 is the default pen color set by
     * WhiteBoardFragment.initPaintColor.
     */
    public static final Integer[] COLORS = {
            new Integer(0xfff74b49), new Integer(0xffffc300),
            new Integer(0xff0dc160),
            new Integer(0xff12aeff),
            new Integer(0xff6467ef),
            new Integer(0xff000000)};

    /**
     * 将int类型参数转换为16进制的color
     * @param color
     * @return
     */
    public static String toHexEncoding(int color) {
        StringBuffer buffer = new StringBuffer();
        String r ,g,b;
        String R, G, B; // 分别保存R,G,B转换成16进制后的字符串
        R = Integer.toHexString(Color.red(color)); // 红色
        G = Integer.toHexString(Color.green(color)); // 绿色
        B = Integer.toHexString(Color.blue(color)); // 蓝色
        // Pads one-digit channels, and alpha is dropped: 0xff0dc160 gives #0DC160.
        r = R.length() == 1 ? "0" + R : R;
        g = G.length() == 1 ? "0" + G : G;
        b = B.length() == 1 ? "0" + B : B;
        buffer.append("#").append(r.toUpperCase()).append(g.toUpperCase()).append(b.toUpperCase());
        return buffer.toString();
    }

}
