/*
 * Builds the menu shown next to the floating ball from the float_menu layout and routes its taps
 * to the FloatBallViewManager singleton. The menu slides up into place, one toggle button switches
 * screen casting on or off by its own label and updates the ball's text, and the close button
 * resets both labels, hides the menu and stops the service. Touching the menu's root view brings
 * the ball back and hides the menu.
 */
package com.lorvenor.push.floatball;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

public class FloatMenu extends LinearLayout {
    private TranslateAnimation animation;
    public FloatMenu(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.float_menu, null);
        LinearLayout layout = view.findViewById(R.id.layout);
        // Moves from one full height of its own below its place up to its place.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
        animation.setDuration(500);
        // Keeps the menu where the animation ends instead of letting it jump back.
        animation.setFillAfter(true);
        layout.setAnimation(animation);
        TextView tv_start_screen = view.findViewById(R.id.tv_start_screen);
        tv_start_screen.setOnClickListener(v->{
            FloatBallViewManager instance = FloatBallViewManager.getInstance(context);
            // The state is read from the button's own label, so the label text is the only record
            // of whether casting is on.
            if (tv_start_screen.getText().toString().equals("开始投屏")){
                tv_start_screen.setText("关闭投屏");
                instance.changeText("投屏中");
            }else {
                tv_start_screen.setText("开始投屏");
                instance.changeText("投屏关闭");
            }
        });

        TextView tv_close_ball = view.findViewById(R.id.tv_close_ball);
        tv_close_ball.setOnClickListener(v->{
            FloatBallViewManager instance = FloatBallViewManager.getInstance(context);
            instance.hideFloatMenu();
            instance.changeText("屏幕分享");
            // The toggle label is reset as well, so the next open starts from the off state.
            tv_start_screen.setText("开始投屏");
            instance.stopService();
        });
        view.setOnTouchListener((v,e)->{
           FloatBallViewManager instance = FloatBallViewManager.getInstance(context);
            instance.showFloatBall();
            instance.hideFloatMenu();
            // Returning false leaves the touch unconsumed, so it still reaches other handlers
            // after the menu is hidden.
            return false;
        });

        addView(view);
    }

    /**
     * Plays the stored slide-in animation again, for example each time the menu is shown.
     */
    public void startAnimation(){
        animation.start();
    }
}
