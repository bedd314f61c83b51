/*
 * Shows a palette of colors in a RecyclerView hosted by a popup, and makes the tapped color the
 * whiteboard's shared paint color. Each item's ColorView is marked selected when its color equals
 * the static DrawShape.mPaintColor. A tap writes that field, closes the popup and updates the
 * separate preview ColorView. It then rebinds every row so the selected mark moves to the new
 * choice.
 */
package com.lorvenor.live.view.whiteboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.live.view.whiteboard.ColorView;
import com.lorvenor.live.view.whiteboard.shape.DrawShape;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    private Context context;
    private Integer[] data;
    private PopupWindow mWindow;
    private ColorView colorView;

    public ColorAdapter(Context context, Integer[] data, PopupWindow mWindow, ColorView colorView) {
        this.context = context;
        this.data = data;
        this.mWindow = mWindow;
        this.colorView = colorView;
    }

    @Override
    public ColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_holder_color, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorAdapter.MyViewHolder holder, int position) {
        // Unboxes the Integer, so a null entry in data throws NullPointerException here.
        final int intValue = data[position];
        if (DrawShape.mPaintColor == intValue) {
            holder.mColorView.setColor(intValue, true);
        } else {
            holder.mColorView.setColor(intValue, false);
        }
        holder.mColorView.setOnClickListener(v -> {
           DrawShape.mPaintColor = intValue;
           if (mWindow.isShowing()){
               mWindow.dismiss();
           }
           colorView.setColor(DrawShape.mPaintColor);
           notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null array shows no items.
        return data != null ? data.length : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ColorView mColorView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.cv_color);
        }
    }
}
