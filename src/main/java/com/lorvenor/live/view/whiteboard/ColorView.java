/*
 * Draws a filled circle centred in the view, sized to the shorter side. When selected, the disc
 * shrinks and a ring of the same colour is drawn around it with a gap between. Both setters
 * trigger a redraw.
 */
package com.lorvenor.live.view.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a disc of the colour, ringed when it is the colour chosen.
 */
public class ColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private boolean selected;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
        invalidate();
    }

    public void setColor(int color) {
        setColor(color, selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 40 by 30 view the radius is 15. When selected, the disc radius is 10.5, and the
        // ring is centred on 13.5 with a stroke of 2.25, so it spans about 12.4 to 14.6.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The style is set on every draw because the selected branch leaves the shared paint in
        // stroke style.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, selected ? radius * 0.7f : radius, paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.15f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.9f, paint);
        }
    }
}
