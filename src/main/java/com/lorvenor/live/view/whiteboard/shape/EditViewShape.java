/*
 * Places a text label at the press point, and dragging does not move it. The constructors set up a
 * text paint of size 50 in the current mPaintColor.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class EditViewShape extends DrawShape{
    private int mConstantPointX;
    private int mConstantPointY;

    public EditViewShape() {
        initPaint();
    }

    public EditViewShape(String text) {
        initPaint();
        this.text = text;
    }

    /**
     * Runs from the constructors after the field initializers, so paint already exists when it is
     * called.
     */
    public void initPaint(){
        paint.setAntiAlias(true);
        paint.setColor(mPaintColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(50);
    }

    Paint paint = new Paint();
    private String text = "";

    @Override
    public void touchDown(int mStartX, int mStartY) {
        super.touchDown(mStartX, mStartY);
        this.mConstantPointX = mStartX;
        this.mConstantPointY = mStartY;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void touchMove(int x, int y) {

    }

    @Override
    public void draw(Canvas canvas) {
        // The press point becomes the text's left edge and baseline, and an empty text draws
        // nothing.
        canvas.drawText(text, mConstantPointX, mConstantPointY, mPaint);
    }
}
