/*
 * Phone-number login screen that pre-fills the last saved phone and passes a valid number on to
 * FXLoginForAuthActivity. Every edit of the phone field re-runs checkCodeStatus, so the code
 * button is enabled only while the trimmed text is non-empty; the click handler still checks the
 * number's format. WeChat login and password login are offered too, and each route finishes this
 * screen once it hands off. The user-protocol line is built from string resources into clickable
 * spans that open the policy or privacy page. A view that is tapped repeatedly reveals an info
 * dialog.
 */
package com.lorvenor.fuxi

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.page.H5PageForLandscape
import com.lorvenor.beidou_android.dialog.PageSingleBtnDialog
import com.lorvenor.beidou_android.utils.InputFilterUtils
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class FXLoginActivity : BaseActivity(){
    /**
     * Counts taps on view_info. Taps one to five raise it to 5, and the sixth shows the dialog. It
     * is reset only by the dialog's button, so every further tap before that shows the dialog
     * again.
     */
    var num = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_fx)

        // The pre-fill happens before the text watcher is attached, so the button state is set by
        // an explicit call here.
        if (SP.getLoginPhone().isNotEmpty()){
            findViewById<EditText>(R.id.etLoginInputPhone).setText(SP.getLoginPhone())
            checkCodeStatus()
        }

        findViewById<EditText>(R.id.etLoginInputPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {checkCodeStatus()}
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<Button>(R.id.btnCode).setOnClickListener {
            val etPhone = findViewById<EditText>(R.id.etLoginInputPhone)
            val phone = etPhone.text.toString().trim()
            // Enabled state only proves the field is non-empty, so the format is checked again on
            // click.
            if (phone.isEmpty() || !StringUtils.isMoblie(phone)) {
                ToastUtils.showSingleLongToast(R.string.tip_login_input_correct_phone)
            } else {
                startActivity(
                    Intent(this, FXLoginForAuthActivity::class.java).putExtra(
                        "phone",
                        phone
                    )
                )
                // Finishing removes this screen from the back stack once the auth screen has
                // started.
                finish()
            }
        }

        userProtocol()

        findViewById<LinearLayout>(R.id.ll_wx_layout).visibility = View.VISIBLE

        findViewById<View>(R.id.view_info).setOnClickListener {
            if (num < 5){
                num++
            }else {
                // The dialog shows three lines: the version name, a fixed service address and the
                // channel.
                val version = BaseApplication.appVersionName +"\n" +
                        "https://api.service.example" +"\n" +
                        BaseApplication.channel
                PageSingleBtnDialog.getInstance(this).setTitleText("Info").setContentText(version).setBtnListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        num = 0
                    }
                }).show()
            }

        }

        findViewById<ImageButton>(R.id.btn_wx_login).setOnClickListener {
            initWxLogin()
        }

        findViewById<TextView>(R.id.tv_password_login).setOnClickListener {
            startActivity(Intent(this,FXLoginForPasswordActivity::class.java))
            finish()
        }

        findViewById<EditText>(R.id.etLoginInputPhone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.et_login_blue_bg_radius_25)
            }else {
                findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.et_login_grey_bg_radius_25)
            }
        }
        InputFilterUtils.setEditTextInhibitInputSpaChat(findViewById<EditText>(R.id.etLoginInputPhone))

    }

    private fun initWxLogin(){
        // The API object is created once and kept on BaseApplication, so later calls reuse it. The
        // app id comes from the stored config and may be null if none is saved.
        if (BaseApplication.wxApi == null){
            val wxAppId = SP.getConfigInfo()?.wx_app_id
            BaseApplication.wxApi = WXAPIFactory.createWXAPI(this@FXLoginActivity,wxAppId,true)
            BaseApplication.wxApi?.registerApp(wxAppId)
        }

        // The non-null assertion relies on the creation step above having run on this or an
        // earlier call.
        if (!BaseApplication.wxApi!!.isWXAppInstalled) {
            ToastUtils.showSingleToast("您还未安装微信客户端,请安装后使用本功能")
            return
        }

        val authReq = SendAuth.Req()
        authReq.scope = "snsapi_userinfo"
        // A fixed state value sent with the auth request, which WeChat returns with its response.
        authReq.state = "HOHODRAW"
        BaseApplication.wxApi?.sendReq(authReq)
        // This screen closes right after the request is sent, without waiting for its outcome.
        finish()
    }

    /**
     * 用户协议
     */
    private fun userProtocol() {
        val userProtocolStart = getText(R.string.protocol_start)
        val userProtocolEnd = getText(R.string.protocol_end)
        val protocolName = resources.getStringArray(R.array.protocol_name)
        val protocolAll = SpannableStringBuilder(userProtocolStart)
        // Each protocol name becomes its own coloured, clickable span. Index 0 opens the policy
        // URL with from-key 14, index 1 opens the privacy URL with from-key 15, and any later
        // index opens the page with no extras.
        protocolName.forEachIndexed { index, protocol ->
            val userProtocol = SpannableStringBuilder(protocol)
            userProtocol.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val protocolIntent = Intent(this@FXLoginActivity, H5PageForLandscape::class.java)
                    if (index == 0) {
                        protocolIntent.putExtra("from-key", 14)
                        protocolIntent.putExtra("url", SP.getConfigInfo()?.policy)
                    } else if (index == 1) {
                        protocolIntent.putExtra("from-key", 15)
                        protocolIntent.putExtra("url", SP.getConfigInfo()?.privacy)
                    }
                    startActivity(protocolIntent)
                }
            }, 0, protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            userProtocol.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.chat_msg_right_bg_color)),
                0,
                protocol.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            protocolAll.append(userProtocol)
            // The "、" separator goes only between names, so three names read A、B、C.
            if(index!=protocolName.size-1){
                protocolAll.append(SpannableStringBuilder("、"))
            }
        }
        protocolAll.append(userProtocolEnd)
        findViewById<TextView>(R.id.tv_user_protocol).text = protocolAll
        // Without LinkMovementMethod, the ClickableSpan objects would not receive taps on this
        // TextView.
        findViewById<TextView>(R.id.tv_user_protocol).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 按钮状态
     */
    private fun checkCodeStatus() {
        val etPhone = findViewById<EditText>(R.id.etLoginInputPhone)
        val phone = etPhone.text.toString().trim()
        // The text is trimmed first, so spaces alone leave the button disabled with the plain
        // background.
        if (StringUtils.isEmpty(phone)) {
            findViewById<Button>(R.id.btnCode).setBackgroundResource(R.drawable.btn_bg_color_blue_25)
            findViewById<Button>(R.id.btnCode).isEnabled = false
        } else {
            findViewById<Button>(R.id.btnCode).setBackgroundResource(R.drawable.btn_bg_color_blue_foucs_25)
            findViewById<Button>(R.id.btnCode).isEnabled = true
        }
    }

}
