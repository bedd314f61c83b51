/*
 * Drives the SMS verification-code countdown on a button. Each tick shows the remaining whole
 * seconds and disables the button. At the end it restores the button text, re-enables the button
 * and posts an ObtainCodeEvent on the bus. A single static instance holds the countdown, and
 * loginCountDownTimer rebuilds it around a new button so a countdown still running continues where
 * it left off.
 */
package com.lorvenor.beidou_android.utils;

import android.widget.Button;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.BaseApp;
import com.lorvenor.beidou_android.event.BusProvider;
import com.lorvenor.beidou_android.event.js2native.ObtainCodeEvent;

public class CountDownTimer extends android.os.CountDownTimer{

    public static com.lorvenor.beidou_android.utils.CountDownTimer sLoginCountDownTimer;

    private Button mButton;
    /**
     * Holds the latest millisUntilFinished, or zero before the first tick and after finishing;
     * loginCountDownTimer reads it to decide whether to resume.
     */
    private long countDownInterval = 0;
    private boolean mOnTick;

    public CountDownTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDownInterval = millisUntilFinished;
        if (null != mButton) {
            // The tip resource is used as a format string with whole seconds, for example 59400 ms
            // becomes 59.
            mButton.setText(String.format(Resource.tip(BaseApp.getInstance().getContext(),
                    R.string.tip_obtain_sms_count), millisUntilFinished / 1000));
            mButton.setEnabled(false);
        }
        mOnTick = true;
    }

    @Override
    public void onFinish() {
        countDownInterval = 0;
        if (null != mButton) {
            mButton.setText(R.string.tip_obtain_sms);
            mButton.setEnabled(true);
        }
        mOnTick = false;

        BusProvider.getBus().post(new ObtainCodeEvent());
    }

    private boolean getOnTick() {
        return mOnTick;
    }

    private long getCountDownInterval() {
        return countDownInterval;
    }

    /**
     *
     * @description 生成短信验证码定时器
     * @param smsBtn 倒计时显示的控件
     * @param start 是否立即开始倒计时
     * @param resid 倒计时时 验证码控件的 背景资源
     */
    public static void loginCountDownTimer(Button smsBtn, boolean start, int resid) {
        // The first call only creates a 60 s timer with 1 s ticks and does not start it.
        if (null == sLoginCountDownTimer) {
            sLoginCountDownTimer = new com.lorvenor.beidou_android.utils.CountDownTimer(smsBtn, 1000 * 60, 1000);
        } else {
            // A non-zero value means the old timer ticked and has not finished: with 42000 ms
            // left, a new timer for 42000 ms is bound to smsBtn and started.
            long interval = sLoginCountDownTimer.getCountDownInterval();
            //倒计时未结束，切换到其它 activity,重新回来时，继续倒计时
            if (interval != 0) {
                // The old timer is cancelled, so only the new one ticks and finishes.
                sLoginCountDownTimer.cancel();
                sLoginCountDownTimer = new com.lorvenor.beidou_android.utils.CountDownTimer(smsBtn, interval, 1000);
                sLoginCountDownTimer.start();
            } else {
                // Once the countdown has finished, or it never ticked, a fresh 60 s timer is made
                // and started only when start is true.
                sLoginCountDownTimer = new com.lorvenor.beidou_android.utils.CountDownTimer(smsBtn, 1000 * 60, 1000);

                if (start) {
                    sLoginCountDownTimer.start();
                    // A resid of -1 selects the default gray selector background.
                    if(-1!=resid){
                        smsBtn.setBackgroundResource(resid);
                    }
                    else{
                        smsBtn.setBackgroundResource(R.drawable.common_btn_color_gray_radius_5_selector);
                    }

                    smsBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     *
     * @description 倒计时是否结束
     * @return
     */
    public static boolean loginCountDownTimerOnTick() {
        // True only while an existing timer is between its first tick and its finish.
        return null != sLoginCountDownTimer && sLoginCountDownTimer.getOnTick();
    }
}
