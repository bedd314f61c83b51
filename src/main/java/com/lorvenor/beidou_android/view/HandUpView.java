/*
 * Lets the user raise a hand while the button is pressed: a press sends a "handUp" mic-operate
 * command for the current user, and the release or cancel of that gesture schedules a "handOff"
 * command three seconds later. Both commands are built by CommandFactory, turned into JSON and
 * posted on the default EventBus as an EventMsg tagged "sendData". If the factory returns null,
 * nothing is posted. The canSend flag is shared by the touch handler and the delayed callback.
 */
package com.lorvenor.beidou_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.socket.command.CommandFactory;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.bean.OperateBean;
import com.lorvenor.socket.common.EventMsg;

import org.greenrobot.eventbus.EventBus;

/**
 * 举手按钮：按下时发送举手信令，抬起 3 秒后发送取消举手信令。
 */
public class HandUpView extends ImageButton {

    private Context context;
    /**
     * True while no hand-up is outstanding. An accepted DOWN clears it, and only sendHandDown sets
     * it again, so presses during the three-second wait are refused.
     */
    private boolean canSend = true;


    public HandUpView(Context context) {
        super(context);
        this.context = context;
    }

    public HandUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HandUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN tells Android this view does not take the
                // gesture, so its later events are not delivered here.
                if (!canSend) {
                    return false;
                }else {
                    canSend = false;
                    sendHandUp();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A cancelled gesture (a parent took it over) ends as a release does. canSend
                // still true means this gesture's DOWN was refused, so there is nothing to lower.
                if(canSend){
                    return false;
                }else {
                    // The callback runs on the view's UI thread. For example, a release at t=0
                    // sends handOff and re-enables the button at t=3s.
                    postDelayed(()->{
                        sendHandDown();
                    },3000);
                }

                break;
        }
        return true;
    }

    private synchronized void sendHandDown(){
        // The flag is reset before the command is built, so a null command still re-enables the
        // button.
        canSend = true;

        OperateBean operateBean = new OperateBean();
        operateBean.setOperateType("handOff");
        operateBean.setTargetUser(SP.INSTANCE.getUser().getId());
        BaseCommand bc = CommandFactory.getInstance().micOperateCommand(operateBean);
        if (bc != null) {
            EventMsg msg = new EventMsg();
            msg.setTag("sendData");
            msg.setMessage(bc.toJson());
            EventBus.getDefault().post(msg);
        }
    }

    private synchronized void sendHandUp(){
        OperateBean operateBean = new OperateBean();
        operateBean.setOperateType("handUp");
        // The target is the signed-in user's own id, taken from SP.
        operateBean.setTargetUser(SP.INSTANCE.getUser().getId());
        BaseCommand bc = CommandFactory.getInstance().micOperateCommand(operateBean);
        if (bc != null) {
            EventMsg msg = new EventMsg();
            msg.setTag("sendData");
            msg.setMessage(bc.toJson());
            EventBus.getDefault().post(msg);
        }
    }
}
