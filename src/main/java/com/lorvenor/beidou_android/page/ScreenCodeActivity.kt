/*
 * Lets the user type a screen code and asks the server for the matching screen-share settings.
 * When the code field reports complete input, the code goes to the API's getScreenShare request. A
 * success code with a non-empty appId sends the settings back to the caller as JSON under the
 * "AgoraInfo" extra with RESULT_OK and closes the screen. Any other reply clears the field and
 * shows a message. The field takes focus at once, and the soft keyboard is toggled 100 ms later
 * from a timer thread.
 */
package com.lorvenor.beidou_android.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.response.AgoraConfigModel
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.utils.ToastUtils
import com.lorvenor.socket.utils.JSONUtils
import com.maning.pswedittextlibrary.MNPasswordEditText
import java.util.Timer
import java.util.TimerTask

class ScreenCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_code)
        initView()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        findViewById<ImageButton>(R.id.btn_close).setOnClickListener { finish() }
        // The listener runs on every edit, but a request goes out only once the field says the
        // full code has been typed.
        findViewById<MNPasswordEditText>(R.id.et_screen_code).setOnTextChangeListener { text, isInputComplete ->
            if (isInputComplete) {
                getAPI().getScreenShare(text).enqueue(mCallback { it: AgoraConfigModel ->
                    if (it.code == Constants.CODE_SUCCESS) {
                        // A success code alone is not enough; an empty appId falls through to the
                        // failure path below.
                        if (it.data.appId.isNotEmpty()) {
                            setResult(Activity.RESULT_OK, Intent().putExtra("AgoraInfo", JSONUtils.toJsonString(it.data)))
                            finish()
                            // Returning here skips the field reset and toast meant for failed
                            // replies.
                            return@mCallback
                        }
                    }
                    // Clearing the field lets the user type a fresh code after a rejected one.
                    findViewById<MNPasswordEditText>(R.id.et_screen_code).setText("")
                    if (it.msg.isNotEmpty()) {
                        ToastUtils.showSingleToast(it.msg)
                    } else {
                        // Falls back to a string resource when the server sends no message.
                        ToastUtils.showSingleToast(R.string.tip_login_rtm_fail)
                    }
                })
            }
        }
        findViewById<MNPasswordEditText>(R.id.et_screen_code).requestFocus()
        val timer = Timer()
        // Runs once, 100 ms after focus was requested above, on the timer's own thread rather than
        // the UI thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputMethodManager: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                // The timer's thread ends with its one task.
                timer.cancel()
            }
        }, 100)
    }
}
