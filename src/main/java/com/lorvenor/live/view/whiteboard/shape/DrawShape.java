package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

import com.lorvenor.live.utils.ColorUtils;
import com.lorvenor.live.utils.PaintUtils;

/**
 * A shape the user draws on the board, from the touch that starts it to the one that ends it. The
 * colour and width chosen on the board apply to every new shape.
 */
public abstract class DrawShape {
    /**
     * Shared by every shape; a change reaches only shapes created or given a paint afterwards, as
     * the paint copies the values at that moment.
     */
    public static int mPaintColor = ColorUtils.COLORS[0];
    public static float mPaintWidth = PaintUtils.PAINT_SIZE_6;

    protected WritablePaint mPaint = new WritablePaint();
    protected int mStartX, mStartY, mEndX, mEndY;

    public DrawShape() {
        mPaint.initPaint(mPaintWidth, mPaintColor);
    }

    public void touchDown(int x, int y) {
        mStartX = x;
        mStartY = y;
        // The end starts at the start, so a shape drawn before any move is a single point.
        mEndX = x;
        mEndY = y;
    }

    public void touchMove(int x, int y) {
        mEndX = x;
        mEndY = y;
    }

    public void touchUp(int x, int y) {
        // The last point ends the shape just as a move would.
        touchMove(x, y);
    }

    /** The board hands over touch coordinates as floats; shapes work in whole pixels. */
    public void touchDown(float x, float y) {
        // The cast truncates toward zero: 12.9 becomes 12, -0.5 becomes 0.
        touchDown((int) x, (int) y);
    }

    public void touchMove(float x, float y) {
        touchMove((int) x, (int) y);
    }

    public void touchUp(float x, float y) {
        touchUp((int) x, (int) y);
    }

    public abstract void draw(Canvas canvas);

    public WritablePaint getPaint() {
        return mPaint;
    }

    /** Takes the paint over with the colour and width chosen now. */
    public void setPaint(WritablePaint paint) {
        mPaint = paint;
        mPaint.initPaint(mPaintWidth, mPaintColor);
    }

    public int getStartX() {
        return mStartX;
    }

    public int getStartY() {
        return mStartY;
    }
}
