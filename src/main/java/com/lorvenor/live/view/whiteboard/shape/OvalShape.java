/*
 * Draws an ellipse filling the box between the start and end points that RectShape keeps.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

/**
 * 椭圆形
 */
public class OvalShape extends RectShape {
    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(mStartX, mStartY, mEndX, mEndY, mPaint);
    }
}
