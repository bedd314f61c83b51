/*
 * Shows a non-cancelable dialog that counts down once per second, rendering each value with
 * TimeUtils.formatLongToTimeStr. startTime opens the dialog and begins a handler tick chain; each
 * tick decrements the shared startTime field, and when it reaches zero a what-0 message calls
 * closeTimeDialog, which also zeroes the field. Calling closeTimeDialog early zeroes startTime, so
 * the next tick ends the chain instead of rescheduling.
 */
package com.lorvenor.live.view

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.utils.UiUtils
import com.lorvenor.live.utils.TimeUtils

class TimeDialog(context: Context) {
    lateinit var mContext: Context
    lateinit var timeDialog: Dialog
    lateinit var rv_time:TextView
    /**
     * Remaining count, shared with MyHandler; a value of 0 or less stops the tick chain.
     */
    var startTime:Long=0
    var myHandler:TimeDialog.MyHandler=MyHandler()
    init {
        mContext = context
        timeDialog = Dialog(context, R.style.FullHeightDialogBg)
        //点击外部不消失
        timeDialog.setCanceledOnTouchOutside(false)
        val view = View.inflate(context, R.layout.view_time_down, null)
        //获取布局中的时间文本控件
        rv_time = view.findViewById(R.id.rv_time)
        timeDialog.setContentView(view)
        //禁止点击返回键
        timeDialog.setCancelable(false)
        UiUtils.resetTimeDialog(timeDialog)
    }

    fun startTime(time:Long){
        startTime=time
        showDialog()
        // What 1 means is one tick: show the current value, decrement, and post the next tick 1000
        // ms later. A tick still pending from an earlier start is dropped, so one chain runs.
        myHandler.removeMessages(1)
        myHandler.sendEmptyMessage(1)
    }

    fun showDialog (){
        try {
            if (!timeDialog.isShowing) {
                timeDialog.show()
            }
        }catch (e:Exception){}
    }

    fun dismissDialog() {
        try {
            if (timeDialog.isShowing) {
                timeDialog.dismiss()
            }
        }catch (e:Exception){}
    }

    fun isDialogShow():Boolean{
        if(timeDialog!=null){
            return timeDialog.isShowing
        }else{
            return false
        }
    }

    fun closeTimeDialog(){
        startTime=0
        dismissDialog()
    }

    inner class MyHandler:Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what==0){
                closeTimeDialog()
            }else{
                // Example: startTime(3) shows 3, 2 and 1 at one-second steps; the tick after 1
                // finds 0 and posts the close message.
                if(startTime>0){
                    rv_time.setText(TimeUtils.formatLongToTimeStr(startTime))
                    startTime--
                    myHandler.sendEmptyMessageDelayed(1,1000)
                }else{
                    myHandler.sendEmptyMessage(0)
                }
            }
        }
    }
}
