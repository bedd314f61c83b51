package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

/**
 * A rectangle from the touch that starts it to the current one.
 */
public class RectShape extends DrawShape {
    @Override
    public void draw(Canvas canvas) {
        // min and max order the corners, so dragging up or left draws the same rectangle.
        canvas.drawRect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY), Math.max(mStartX, mEndX), Math.max(mStartY, mEndY), mPaint);
    }
}
