/*
 * Inflates a loading layout into itself and serves as an ILoading indicator by toggling its own
 * visibility. It starts hidden and non-clickable, and isShow reports whether it is visible.
 */
package com.lorvenor.beidou_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.interf.ILoading;

public class PLoadingView extends RelativeLayout implements ILoading {


    public PLoadingView(Context context) {
        super(context);
        initialize();
    }

    public PLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    public void showLadingDialog() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hideLadingDialog() {
        this.setVisibility(GONE);

        // These two calls leave it clickable, so from the first hide onward it differs from the
        // non-clickable initial state.
        this.setClickable(false);
        this.setClickable(true);
    }

    public boolean isShow() {
        return this.getVisibility() == VISIBLE;
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_dialog, this);
        this.setClickable(false);
        this.setVisibility(GONE);
    }
}
