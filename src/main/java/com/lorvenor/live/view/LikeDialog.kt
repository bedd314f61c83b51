/*
 * Shows a full-height dialog playing the like_animation frame animation and closes it about 1960
 * ms later through a Handler message. The AnimationDrawable is taken from the ImageView once, at
 * construction, and each close path stops it before dismissing. showDialog toggles: called while
 * the dialog is up, it closes it instead.
 */
package com.lorvenor.live.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.lorvenor.beidou_android.R

class LikeDialog(context: Context) {
    lateinit var mContext: Context
    lateinit var loadingDialog: Dialog
    lateinit var ivLoading: ImageView
    lateinit var ad:AnimationDrawable
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the delayed close runs
     * on that thread.
     */
    private val handler: Handler = MyHandler()
    init {
        mContext = context
        loadingDialog = Dialog(context, R.style.FullHeightDialog)
        val view = View.inflate(context, R.layout.view_dialog, null)
        //获取布局中的图片控件
        ivLoading = view.findViewById(R.id.iv_like_loading)
        ivLoading.setImageResource(R.drawable.like_animation)
        //点击外部不消失
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setContentView(view)
         // The cast throws at construction unless like_animation inflates to an AnimationDrawable.
         ad = ivLoading.getDrawable() as AnimationDrawable
    }

    fun showDialog (){
        try {
            if (loadingDialog.isShowing) {
                if (ad.isRunning) {
                    ad.stop() //停止动画
                }
                loadingDialog.dismiss()
            } else {
                loadingDialog.show()
                // start does nothing on a running animation, so stopping first makes it replay
                // from the first frame.
                if (ad.isRunning) {
                    ad.stop() //停止动画
                }
                ad.start() //开始动画
                // One handler serves every show, and a message left from an earlier show is
                // dropped, so it can't close this one early.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 1960)
            }
        }catch (e:Exception){

        }
    }

    fun dismissDialog() {
        try {
            if (loadingDialog.isShowing) {
                if (ad.isRunning) {
                    ad.stop() //停止动画
                }
                loadingDialog.dismiss()
            }
        }catch (e:Exception){

        }
    }

    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.what is not checked, so any message on this handler closes the dialog.
            super.handleMessage(msg)
            //如果1960ms后, 该有的动画时间到了，但是还在loadingDialog中, 执行dismissDialog()
            dismissDialog()
        }
    }
}
