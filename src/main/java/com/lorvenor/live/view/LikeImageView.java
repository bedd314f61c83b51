/*
 * Plays a frame animation once on demand: start() shows the view, restarts the drawable from its
 * first frame, and hides the view again one second later.
 */
package com.lorvenor.live.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvenor.beidou_android.R;

/**
 * A tile's like animation: shown while it plays once, hidden otherwise.
 */
public class LikeImageView extends ImageView {
    private static final long DURATION = 1000;

    public LikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.like_animation);
        setVisibility(GONE);
    }

    public void start() {
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        setVisibility(VISIBLE);
        // AnimationDrawable.start() does nothing while it is already running, so stopping first
        // makes a repeat tap replay from the start.
        animation.stop();
        animation.start();
        postDelayed(() -> {
            animation.stop();
            setVisibility(GONE);
        }, DURATION);
    }
}
