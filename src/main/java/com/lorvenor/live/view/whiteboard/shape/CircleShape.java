/*
 * Draws a circle whose diameter runs from the press point to the current drag point, so both
 * points lie on its edge.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

/**
 * 圆形
 */
public class CircleShape extends DrawShape {

    private int cx;// 圆形的中心点的X
    private int cy;// 圆形的中心点的Y
    private int radius;// 圆形的半径
    private int mConstantPointX;
    private int mConstantPointY;

    @Override
    public void touchDown(int mStartX, int mStartY) {
        super.touchDown(mStartX, mStartY);
        this.mConstantPointX = mStartX;
        this.mConstantPointY = mStartY;
    }

    @Override
    public void touchMove(int mEndX, int mEndY) {
        cx = (mEndX + mConstantPointX ) / 2;
        cy = (mEndY + mConstantPointY) / 2;
        // Example: press (0,0) and drag to (60,80); the center is (30,40), the distance is 100 and
        // the radius is 50, and the distance is truncated to an int before halving.
        radius = (int) Math.sqrt(Math.pow((mEndX - mConstantPointX), 2)
                + Math.pow((mEndY - mConstantPointY), 2)) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, mPaint);
    }
}
