package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Paint;

import java.io.Serializable;

/**
 * A stroke paint that also keeps its colour and width as plain fields, so a shape can be stored
 * and sent with them.
 */
public class WritablePaint extends Paint implements Serializable {
    public int mColor;
    public float mWidth;

    /**
     * Keeps mWidth and mColor in step with the width and colour it sets; round joins and caps
     * smooth the strokes.
     */
    public void initPaint(float width, int color) {
        mWidth = width;
        mColor = color;
        setAntiAlias(true);
        setDither(true);
        setStyle(Style.STROKE);
        setStrokeJoin(Join.ROUND);
        setStrokeCap(Cap.ROUND);
        setStrokeWidth(width);
        setColor(color);
    }
}
