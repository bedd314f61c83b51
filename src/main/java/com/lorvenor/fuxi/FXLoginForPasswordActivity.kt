/*
 * Drives a password login screen: the account field is prefilled from SP, and checkCodeStatus
 * re-runs on every edit of either field, so the login button is enabled only when both trimmed
 * fields hold text. Pressing login requires the agreement checkbox to be ticked, hashes the
 * password with MD5Utils, and sends the account and hash through getAPI().loginForPwd. On a
 * success code, the tokens, user and rtm from the response are saved to SP and FuxiMainActivity
 * replaces this screen. Other links open H5PageForLandscape with URLs from SP's config info, or
 * switch to FXLoginActivity, also by finishing this activity.
 */
package com.lorvenor.fuxi

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.request.LoginForPwdRequestBody
import com.lorvenor.beidou_android.bean.response.LoginResponseModel
import com.lorvenor.beidou_android.bean.response.ResultModel
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.page.H5PageForLandscape
import com.lorvenor.beidou_android.utils.InputFilterUtils
import com.lorvenor.beidou_android.utils.MD5Utils
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils

class FXLoginForPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_pw_fx)

        // The text watchers are attached later in initView, so setText here does not trigger them.
        // checkCodeStatus is called directly to set the button for the restored account, and
        // because the password field is still empty it leaves the button disabled.
        if (SP.getLoginAccount().isNotEmpty()) {
            findViewById<EditText>(R.id.et_account).setText(SP.getLoginAccount())
            checkCodeStatus()
        }

        initView()
    }

    private fun initView() {
        userProtocol()
        findViewById<TextView>(R.id.tv_retrieve_password).setOnClickListener {
            val intent = Intent(this, H5PageForLandscape::class.java)
            intent.putExtra("from-key", 102)
            // With no stored config info the ?. yields null, so the url extra is null.
            intent.putExtra("url", SP.getConfigInfo()?.retrievePassword)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_code_login).setOnClickListener {
            startActivity(Intent(this, FXLoginActivity::class.java))
            // Calling finish() makes the two login screens replace each other instead of stacking
            // on the back stack.
            finish()
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val cb: CheckBox = findViewById<CheckBox>(R.id.cb_login)
            // The checkbox is only checked on press, not by checkCodeStatus, so the button can be
            // enabled while the agreement is still unticked.
            if (!cb.isChecked) {
                ToastUtils.showSingleToast("请勾选《52数学思维用户协议》")
                return@setOnClickListener
            }
            loadingView.showDialog()

            val account: String = findViewById<EditText>(R.id.et_account).text.toString().trim()
            val password: String = findViewById<EditText>(R.id.et_password).text.toString().trim()
            // The account is stored before the request is sent, so it is prefilled next time even
            // when the login fails.
            SP.setLoginAccount(account)
            // Only the MD5 of the trimmed password is sent; trimming here matches the trim used in
            // checkCodeStatus.
            val pwd = MD5Utils.stringToMD5(password)

            val body = LoginForPwdRequestBody(account, pwd)
            getAPI().loginForPwd(body).enqueue(mCallback { model: ResultModel ->
                loadingView.dismissDialog()
                // Any code other than Constants.CODE_SUCCESS shows the server's msg and leaves the
                // user on this screen with the fields as typed.
                if (model.code != Constants.CODE_SUCCESS) {
                    ToastUtils.showSingleToast(model.msg)
                } else {
                    // All four values come from the same response and are written before
                    // FuxiMainActivity is started.
                    SP.setToken(model.data.access_token)
                    SP.setUser(model.data.member as User)
                    SP.setRefreshToken(model.data.refresh_token)
                    SP.setRtm(model.data.rtm)
                    startActivity(Intent(this, FuxiMainActivity::class.java))
                    finish()
                }
            })
        }

        findViewById<EditText>(R.id.et_account).addTextChangedListener(object : TextWatcher {
            // Fires on every edit and re-checks both fields, since a change to either one can flip
            // the button state.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkCodeStatus()
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkCodeStatus()
            }

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })

        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        findViewById<ToggleButton>(R.id.tb_pw_type).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<EditText>(R.id.et_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.et_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }

        // Highlights the surrounding row while the field has focus and greys it when focus leaves.
        findViewById<EditText>(R.id.et_account).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<LinearLayout>(R.id.ll_account).setBackgroundResource(R.drawable.et_login_blue_bg_radius_25)
            } else {
                findViewById<LinearLayout>(R.id.ll_account).setBackgroundResource(R.drawable.et_login_grey_bg_radius_25)
            }
        }

        findViewById<EditText>(R.id.et_password).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<LinearLayout>(R.id.ll_password).setBackgroundResource(R.drawable.et_login_blue_bg_radius_25)
            } else {
                findViewById<LinearLayout>(R.id.ll_password)
                    .setBackgroundResource(R.drawable.et_login_grey_bg_radius_25)
            }
        }

        InputFilterUtils.setEditTextInhibitInputSpaChat(findViewById(R.id.et_account))
        InputFilterUtils.setEditTextInhibitInputSpaChat(findViewById(R.id.et_password))
    }

    private fun checkCodeStatus() {
        val account = findViewById<EditText>(R.id.et_account).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
        // Both fields are trimmed first, so a field holding only spaces counts as empty and keeps
        // the button disabled.
        if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password)) {
            findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.btn_bg_color_blue_foucs_25)
            findViewById<Button>(R.id.btn_login).isEnabled = true
        } else {
            findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.btn_bg_color_blue_25)
            findViewById<Button>(R.id.btn_login).isEnabled = false
        }
    }

    private fun userProtocol() {
        // Builds the agreement line as the plain start text followed by the clickable, coloured
        // protocol name.
        val protocolStart = getText(R.string.fx_protocol_start)
        val protocolName = getText(R.string.fx_protocol_name)
        var builderStart = SpannableStringBuilder(protocolStart)
        var builderName = SpannableStringBuilder(protocolName)

        //普通协议添加点击事件
        builderName.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@FXLoginForPasswordActivity, H5PageForLandscape::class.java)
                intent.putExtra("from-key", 14)
                intent.putExtra("url", SP.getConfigInfo()?.policy)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //这样可以去掉下划线
                ds.isUnderlineText = false
            }
        }, 0, protocolName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //普通协议部分添加颜色
        builderName.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.fx_def_color)), 0, protocolName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // append copies builderName's spans, shifted by the length of the start text. For example,
        // with a 5-character start and a 6-character name, the click and colour spans cover
        // positions 5 to 11 of the result.
        builderStart.append(builderName)

        //将设置好的字符串显示在控件上
        findViewById<TextView>(R.id.tv_user_protocol).text = builderStart
        //最后一定要添加这句，否则不能实现点击文字事件
        findViewById<TextView>(R.id.tv_user_protocol).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * super finishes this activity and the code login screen is then started, so back leads to
     * FXLoginActivity rather than to an earlier screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, FXLoginActivity::class.java))
        finish()
    }
}
