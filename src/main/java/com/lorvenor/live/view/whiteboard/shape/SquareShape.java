/*
 * Draws a square inside the box spanned by the press point and the current drag point. touchMove
 * orders the corners so that mStartX/mStartY is the top-left and mEndX/mEndY the bottom-right,
 * whichever way the finger moves. draw then uses the shorter side as the square's edge, anchored
 * at the top-left corner.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Canvas;

/*
* 正方形
*
* */
public class SquareShape extends DrawShape {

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
        // Together the four cases cover every direction; on ties the first match wins, and each
        // case gives the same ordering.
        if (mConstantPointX <= mEndX && mConstantPointY >= mEndY){
            mStartX = mConstantPointX;
            mStartY = mEndY;
            this.mEndX = mEndX;
            this.mEndY = mConstantPointY;
        }else if (mConstantPointX >= mEndX && mConstantPointY <= mEndY){
            mStartX = mEndX;
            mStartY = mConstantPointY;
            this.mEndX = mConstantPointX;
            this.mEndY = mEndY;
        }else  if (mConstantPointX >= mEndX && mConstantPointY >= mEndY){
            mStartX = mEndX;
            mStartY = mEndY;
            this.mEndX = mConstantPointX;
            this.mEndY = mConstantPointY;
        }else if (mConstantPointX <= mEndX && mConstantPointY <= mEndY){
            mStartX = mConstantPointX;
            mStartY = mConstantPointY;
            this.mEndX = mEndX;
            this.mEndY = mEndY;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mEndX > mStartX && mEndY > mStartY || mEndX < mStartX && mEndY < mStartY){
            // Example: press (10,10) and drag to (50,30); the width of 40 beats the height of 20,
            // so the square spans (10,10) to (30,30).
            if (Math.abs(mEndX-mStartX) > Math.abs(mEndY-mStartY)){
                canvas.drawRect(mStartX, mStartY, mStartX + mEndY-mStartY, mEndY, mPaint);
            }else {
                canvas.drawRect(mStartX, mStartY, mEndX, mStartY + mEndX-mStartX, mPaint);
            }
        }else {
            if (Math.abs(mEndX-mStartX) > Math.abs(mEndY-mStartY)){
                canvas.drawRect(mStartX, mStartY, mStartX + mStartY-mEndY, mEndY, mPaint);
            }else {
                canvas.drawRect(mStartX, mStartY, mEndX, mStartY + mStartX-mEndX, mPaint);
            }
        }
    }
}
