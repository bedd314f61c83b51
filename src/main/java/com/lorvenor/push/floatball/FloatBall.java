/*
 * Draws the floating ball: a fixed 150 by 150 gray circle with a label in the middle, or a round
 * copy of the app icon while it is being dragged. The constructors all call init, which sets up
 * the paints and builds the round icon once. setDragState switches between the two looks and
 * redraws, while setText only changes the label.
 */
package com.lorvenor.push.floatball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorvenor.beidou_android.R;

public class FloatBall extends View {
    /**
     * The size is fixed here, and init scales the icon to these values once, so changing them
     * later does not resize the icon.
     */
    public int width = 150;
    public int height = 150;

    private Bitmap bitmap;              //拖动是改成图片

    private Paint ballPaint;
    private Paint textPaint;
    private boolean isDrag;
    private String text = "屏幕分享";

    public FloatBall(Context context) {
        super(context);
        init();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        //画刷
        ballPaint = new Paint();
        ballPaint.setColor(Color.GRAY);
        ballPaint.setAntiAlias(true);//抗锯齿

        textPaint = new Paint();
        textPaint.setTextSize(25);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        //将图片改为圆形
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);//获取原图
        bitmap = getCirleBitmap(original);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

    }

    public Bitmap getCirleBitmap(Bitmap bitmap) {
        // The shader starts at the top-left of the source, so a non-square image is cut to that
        // corner: a 200 by 120 source gives a 120 by 120 result with a circle of radius 60
        // centered at 60, 60.
        int edgeLength = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap result = Bitmap.createBitmap(edgeLength, edgeLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(edgeLength / 2, edgeLength / 2, edgeLength / 2, paint);

        return result;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always exactly width by height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isDrag) {       //正常的小圆圈
            canvas.drawCircle(width / 2, height / 2, width / 2, ballPaint);
            //计算好坐标去画字
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();     //字体的高度
            // Ascent is negative, so with an ascent of -23 and a descent of 6 this gives 8.5, and
            // the baseline is drawn at 75 + 8.5 to center the text vertically.
            float baseLine = -(fontMetrics.ascent + fontMetrics.descent) / 2;

            canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + baseLine, textPaint);
        } else {                    //拖动的图标
            //null：这是一个画笔Paint，图片的一些效果，不涉及
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }


    public void setText(String t) {
        // No invalidate here, so the new label shows only at the next redraw, for example after
        // setDragState.
        text = t;
    }

    public void setDragState(boolean isDrag) {
        this.isDrag = isDrag;
        invalidate();
    }
}
