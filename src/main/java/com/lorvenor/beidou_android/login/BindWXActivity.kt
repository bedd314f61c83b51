/*
 * Lets a user whose WeChat login still needs a phone number enter one and request a verification
 * code. It reuses the login layout with its own title and reads access_token and openid from the
 * launching intent. Once the code request succeeds, it forwards these with the phone to
 * FXLoginForAuthActivity. A text watcher enables the code button only for non-blank input. A
 * hidden tap counter on view_info reveals build info, and back always returns to FXLoginActivity.
 */
package com.lorvenor.beidou_android.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.request.AuthRequestBody
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.dialog.BottomInfoDialog
import com.lorvenor.beidou_android.dialog.PageSingleBtnDialog
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.lorvenor.fuxi.FXLoginActivity
import com.lorvenor.fuxi.FXLoginForAuthActivity

class BindWXActivity : BaseActivity() {
    /**
     * Counts taps on view_info. Taps one to five raise it from 0 to 5, and the sixth shows the
     * info dialog. Because num stays at 5, each later tap shows the dialog again until its button
     * resets num to 0.
     */
    var num = 0
    var access_token = ""
    var openid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_main)
        findViewById<TextView>(R.id.tv_big_title).setText(R.string.wx_bind_phone)
        access_token = intent.getStringExtra("access_token").toString()
        openid =  intent.getStringExtra("openid").toString()

        findViewById<EditText>(R.id.etLoginInputPhone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Called on every edit so the code button's state follows the current text.
                checkCodeStatus()

            }

        })
        findViewById<Button>(R.id.btnCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etLoginInputPhone).text.toString().trim()
            // The phone must be non-empty and pass StringUtils.isMoblie; otherwise only a long
            // toast appears and no request is sent. The code is requested with the type wx_bind.
            if (!phone.isNullOrEmpty() && StringUtils.isMoblie(phone)) {
                getAPI().getAuthCode(AuthRequestBody(phone, "wx_bind")).enqueue(mCallback {
                    if (it.code == Constants.CODE_SUCCESS) {
                        startActivity(
                            Intent(this, FXLoginForAuthActivity::class.java)
                                .putExtra("phone", phone)
                                .putExtra("access_token", access_token)
                                .putExtra("openid", openid)
                        )
                        finish()
                    } else {
                        if (StringUtils.isNotEmpty(it.msg)) {
                            // The error msg is split on the full-width comma. For "A，B，C" the
                            // dialog shows A and B and drops C. A msg without that comma is shown
                            // whole, and an empty msg shows nothing.
                            val strings = it.msg.split("，")
                            if (strings.size > 1) {
                                BottomInfoDialog.getInstance(this)
                                    .setInfo(strings.get(0))
                                    .setInfo2(strings.get(1))
                                    .show()

                            } else {
                                BottomInfoDialog.getInstance(this).setInfo(it.msg).show()
                            }
                        }
                    }
                })
            } else {
                ToastUtils.showSingleLongToast(R.string.tip_login_input_correct_phone)
            }
        }
        findViewById<View>(R.id.view_info).setOnClickListener {
            if(num<5) num++
            else{
                // Shows the version name, a server address and the channel, one per line.
                val info = "${BaseApplication.appVersionName}\nhttps://api.app-server.example\n${BaseApplication.channel}"
                PageSingleBtnDialog.getInstance(this)
                    .setTitleText("Info")
                    .setContentText(info)
                    .setBtnListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            num=0
                        }

                    })
                    .show()
            }
        }

    }

    /**
     * Whitespace-only text counts as empty and gives a gray, disabled button; any other text gives
     * a tangerine, enabled one. Until the first edit, the button keeps the look set in the layout.
     */
    private fun checkCodeStatus() {
        val phone = findViewById<EditText>(R.id.etLoginInputPhone)
        val string = phone.text.toString()
        if (StringUtils.isEmpty(string.trim())) {
            findViewById<Button>(R.id.btnCode).setBackgroundResource(R.drawable.common_btn_gray_change)
            findViewById<Button>(R.id.btnCode).isEnabled = false
        } else {
            findViewById<Button>(R.id.btnCode).setBackgroundResource(R.drawable.common_btn_tangerine_change)
            findViewById<Button>(R.id.btnCode).isEnabled = true
        }
    }

    /**
     * After the default back handling, the login screen is opened, so back leads to
     * FXLoginActivity and not to whatever was beneath this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,FXLoginActivity::class.java))
        finish()
    }

}
