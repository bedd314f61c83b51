/*
 * Builds a freehand stroke from quadratic segments, each using the previous touch as its control
 * point and ending halfway to the new touch. Every segment's points are also recorded in the
 * WritablePath. getPath stamps the current color and width onto the paint and attaches that paint
 * to the path.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 曲线
 */
public class CurveShape extends DrawShape {

    protected WritablePath mPath = new WritablePath();
    private Rect mRect = new Rect();

    @Override
    public void touchDown(int mStartX, int mStartY) {
        super.touchDown(mStartX, mStartY);
        mPath.moveTo(mStartX, mStartY);
        float[] points = new float[]{mStartX, mStartY, 0, 0};
        // The first entry is the press point, with zeroes for the end values.
        mPath.addPathPoints(points);
    }

    @Override
    public void touchMove(int mEndX, int mEndY) {
        int halfStroke = (int) mPaint.getStrokeWidth();
        mRect.set(mStartX - halfStroke, mStartY - halfStroke, mStartX + halfStroke, mStartY + halfStroke);
        // The integer division happens before the float conversion, so a previous point of (0,0)
        // and a new one of (11,20) end the segment at (5,10).
        float toX = (mEndX + mStartX) / 2;
        float toY = (mEndY + mStartY) / 2;
        mPath.quadTo(mStartX, mStartY, toX, toY);

        float[] points = new float[]{mStartX, mStartY, toX, toY};
        mPath.addPathPoints(points);

        mRect.union((int) toX - halfStroke, (int) toY - halfStroke, (int) toX + halfStroke, (int) toY + halfStroke);
        mStartX = mEndX;
        mStartY = mEndY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    public WritablePath getPath() {
        mPaint.mColor = mPaintColor;
        mPaint.mWidth = mPaintWidth;
        mPath.mPaint = mPaint;
        return mPath;
    }
}
