package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

/**
 * A straight line from the touch that starts it to the current one.
 */
public class LineShape extends DrawShape {
    @Override
    public void draw(Canvas canvas) {
        // Width and colour come only from the paint set on the shape.
        canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mPaint);
    }
}
