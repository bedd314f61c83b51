/*
 * Paints over strokes with a white curve 100 wide.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Color;

/**
 * 擦除橡皮：就是一根线，设置背景色与该线一致
 */
public class WipeShape extends CurveShape {

    public WipeShape() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(100);
    }

    /**
     * Always records white and a width of 100, ignoring the shared paint color.
     */
    @Override
    public WritablePath getPath() {
        mPaint.mColor = Color.WHITE;
        mPaint.mWidth = 100;
        mPath.mPaint = mPaint;
        return mPath;
    }
}
