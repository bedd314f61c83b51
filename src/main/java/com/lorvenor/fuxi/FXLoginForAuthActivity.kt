/*
 * Runs the code-login screen for a phone number taken from the intent, either as a plain phone
 * login or as a bind when the intent also carries access_token and openid. onCreate picks the
 * mode, and the login button later uses the same test to choose between wxBind and loginForPhone.
 * The code box writes codeText, which gates the login button and is sent with the request. On
 * success, the returned tokens, user and rtm are stored through SP before the next screen opens.
 * The shared login countdown in CountDownTimer is dropped when the phone changes or when a bind
 * screen is left, and a six-digit clipboard text is pasted into the box on resume.
 */
package com.lorvenor.fuxi

import android.content.ClipData
import android.content.ClipDescription.MIMETYPE_TEXT_PLAIN
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.request.AuthRequestBody
import com.lorvenor.beidou_android.bean.request.LoginForPhoneRequestBody
import com.lorvenor.beidou_android.bean.request.WXLoginBody
import com.lorvenor.beidou_android.bean.response.RemoteResponse
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.event.IBus
import com.lorvenor.beidou_android.page.EditUserInfoActivity
import com.lorvenor.beidou_android.page.H5PageForLandscape
import com.lorvenor.beidou_android.dialog.BottomInfoDialog
import com.lorvenor.beidou_android.utils.CountDownTimer
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.maning.pswedittextlibrary.MNPasswordEditText

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 授权登录 / 验证码登录
class FXLoginForAuthActivity : BaseActivity() {
    var phone = "" //手机号
    /**
     * Together with openid, a non-empty value selects the wxBind path; on its own it decides
     * whether leaving the screen drops the shared countdown.
     */
    var access_token = "" //token
    var openid = "" //openId
    /**
     * Holds the typed code only once every cell is filled, otherwise an empty string, so a partial
     * code is never sent.
     */
    var codeText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_auth_fx)
        phone = intent.getStringExtra("phone").toString()
        // 登录手机号变化时，重置验证码倒计时
        if (SP.getLoginPhone().isNotEmpty() && SP.getLoginPhone() != phone) {
            CountDownTimer.sLoginCountDownTimer = null
        }
        // Without these extras (a phone login) both stay empty, so the checks below take the phone
        // path; BindWXActivity hands both on for a bind.
        access_token = intent.getStringExtra("access_token") ?: ""
        openid = intent.getStringExtra("openid") ?: ""
        // The saved phone is compared above before being overwritten here, so the next launch can
        // tell whether the number changed.
        SP.setLoginPhone(phone)
        // Attaches the shared countdown to the code button with false; obtainCodeSuccess calls it
        // again with true once a code has been sent.
        CountDownTimer.loginCountDownTimer(vw(R.id.btn_code), false, R.color.transparent)

        // In bind mode no SMS request is made here: the success toast and countdown start at once,
        // as if the code had already been sent.
        if (StringUtils.isNotEmpty(access_token) && StringUtils.isNotEmpty(openid)) {
            val ivLoginInputPhone: TextView=vw(R.id.tvLoginInputPhone)
            ivLoginInputPhone.setText(phone) // 显示授权的手机号码
            obtainCodeSuccess()
        } else {
            initCode() // 非授权登录 直接验证码登录
        }
        userProtocol()
        initView()
    }

    private fun initView() {
        // 返回顶部箭头
        vw<ImageView>(R.id.iv_black_back).setOnClickListener {
            // Only the bind mode drops the shared countdown; a phone login keeps it running, so
            // returning with the same number keeps it.
            if (StringUtils.isNotEmpty(access_token)) {
                CountDownTimer.sLoginCountDownTimer = null
            }
            startActivity(Intent(this, FXLoginActivity::class.java))
            finish()
        }

        // 重新获取验证码
        vw<Button>(R.id.btn_code).setOnClickListener { initCode() }

        // 登录按钮
        vw<Button>(R.id.btnLogin).setOnClickListener {
            // The agreement check comes before the loading dialog, so rejecting here leaves no
            // dialog to dismiss.
            if (!vw<CheckBox>(R.id.cb_login).isChecked) {
                ToastUtils.showSingleToast("请勾选《52数学思维用户协议》")
                return@setOnClickListener
            }
            loadingView.showDialog()
            if (StringUtils.isNotEmpty(access_token) && StringUtils.isNotEmpty(openid)) {
                val wxLoginBody = WXLoginBody(phone, codeText, openid, access_token)
                getAPI().wxBind(wxLoginBody).enqueue(mCallback { result ->
                    LogUtils.d("zcl", "wxBind")
                    loadingView.dismissDialog()
                    if (result.code != Constants.CODE_SUCCESS) {
                        if (StringUtils.isNotEmpty(result.msg)) {
                            // The message is split on the full-width comma: "A，B" shows A and B on
                            // two lines, "A，B，C" shows only A and B, and a message without that
                            // comma is shown whole. An empty message shows no dialog, but the code
                            // box is still cleared.
                            val sArr = result.msg.split("，")
                            if (sArr.size > 1) {
                                BottomInfoDialog.getInstance(this)
                                    .setInfo(sArr[0])
                                    .setInfo2(sArr[1])
                                    .show()
                            } else {
                                BottomInfoDialog.getInstance(this)
                                    .setInfo(result.msg)
                                    .show()
                            }
                        }
                        vw<MNPasswordEditText>(R.id.vcLoginInputCode).setText("") // 清空
                    } else {
                        val resp = result.data
                        SP.setToken(resp.access_token)
                        SP.setUser(resp.member as User)
                        SP.setRefreshToken(resp.refresh_token)
                        SP.setRtm(resp.rtm)
                        //0 不是新用户 1 是新用户
                        if (resp.is_new_member == 1) {
                            startActivity(Intent(this, EditUserInfoActivity::class.java))
                        } else {
                            if ("FXHD" == "HOHODRAW") {
                                startActivity(Intent(this, FuxiMainActivity::class.java))
                            } else {
                                startActivity(Intent(this, FuxiMainActivity::class.java))
                            }
                        }
                        finish()
                    }
                })
            } else {
                val requestBody = LoginForPhoneRequestBody(phone, codeText)
                // Unlike the bind path, a failure here is shown as a toast and every success goes
                // straight to the main screen, with no new-member check.
                getAPI().loginForPhone(requestBody).enqueue(mCallback { result ->
                    LogUtils.d("zcl", "loginForPhone")
                    loadingView.dismissDialog()
                    if (result.code != Constants.CODE_SUCCESS) {
                        ToastUtils.showSingleToast(result.msg)
                        vw<MNPasswordEditText>(R.id.vcLoginInputCode).setText("") // 清空验证码
                    } else {
                        val resp = result.data
                        SP.setToken(resp.access_token)
                        SP.setUser(resp.member as User)
                        SP.setRefreshToken(resp.refresh_token)
                        SP.setRtm(resp.rtm)
                        startActivity(Intent(this, FuxiMainActivity::class.java))
                        finish()
                    }
                })
            }

        }


        // 输入框
        vw<MNPasswordEditText>(R.id.vcLoginInputCode).setOnTextChangeListener { chars, isComplete ->
            val text = if (isComplete) chars else ""
            codeText = text
            loginBtnStatus()
        }
        // 输入框 直接软键盘
        vw<MNPasswordEditText>(R.id.vcLoginInputCode).requestFocus()
        // The keyboard toggle runs 100 ms after the focus request, on the Timer's own thread
        // rather than the main thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                // The timer's thread ends with its one task.
                timer.cancel()
            }
        }, 100);
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, delayed through BaseApplication.delayPost with 500, so a code
        // copied in another app is picked up on return.
        BaseApplication.delayPost(500) {
            copydata(this)
        }
    }


    //粘贴
    private fun copydata(context: Context) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (cm.hasPrimaryClip() && cm.primaryClipDescription?.hasMimeType(MIMETYPE_TEXT_PLAIN)!!) {// 获取Clip数据
            val item = cm.primaryClip?.getItemAt(0)
            val ss = item?.text
            if (ss != null && ss.toString() != "") {
                // 处理剪切内容
                if (ss.toString().length == 6 && isDigit(ss.toString())) {
                    // 清空剪切板
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        cm.clearPrimaryClip()
                    } else {
                        cm.setPrimaryClip(ClipData.newPlainText(null, null))
                    }
                    val trim = ss.toString()
                    vw<MNPasswordEditText>(R.id.vcLoginInputCode).setText(trim)
                }
            }
        }
    }

    /**
     * Matches one or more characters 0 to 9 only, so an empty string fails and non-ASCII digits
     * are rejected.
     */
    fun isDigit(strNum: String): Boolean {
        return strNum.matches(Regex("[0-9]+"))
    }


    /**
     * Also sends the code again when btn_code is tapped. onFailure re-enables the code box in
     * either failure case.
     */
    private fun initCode() {
        // Only an answer with code 0 starts the countdown and shows the success toast; an error
        // status or a nonzero code fails as an unanswered request does.
        getAPI().getAuthCode(AuthRequestBody(phone)).enqueue(object : Callback<RemoteResponse> {
            override fun onFailure(call: Call<RemoteResponse>, t: Throwable) {
                ToastUtils.showSingleToast(R.string.tip_obtain_sms_fail)
                vw<MNPasswordEditText>(R.id.vcLoginInputCode).isEnabled = true
            }
            override fun onResponse(call: Call<RemoteResponse>, response: Response<RemoteResponse>) {
                // A missing body gives a null code, which also counts as failure; a 200 reply
                // carrying an error code is reported as "HTTP 200".
                if (response.body()?.code != Constants.CODE_SUCCESS) {
                    onFailure(call, IOException("HTTP " + response.code()))
                    return
                }
                if (StringUtils.isNotEmpty(phone)) {
                    val ivLoginInputPhone: TextView=vw(R.id.tvLoginInputPhone)
                    ivLoginInputPhone.setText(phone)
                }
                obtainCodeSuccess()
            }
        })
    }

    /**
     * Re-enables the resend button; it is reached only from onEvent with tag 1003.
     */
    private fun checkCodeStatus() {
        vw<Button>(R.id.btn_code).isEnabled = true
    }


    override fun onBackPressed() {
        // super already finishes this screen; the lines after it still run, repeating the
        // back-arrow handling so both ways out lead to FXLoginActivity.
        super.onBackPressed()
        if (StringUtils.isNotEmpty(access_token)) {
            CountDownTimer.sLoginCountDownTimer = null
        }
        startActivity(Intent(this, FXLoginActivity::class.java))
        finish()
    }

    // 获取验证码成功
    private fun obtainCodeSuccess() {
        CountDownTimer.loginCountDownTimer(vw(R.id.btn_code), true, R.color.transparent)
        ToastUtils.showSingleToast(R.string.tip_obtain_sms_success)
    }

    /**
     * Only events tagged 1003 are acted on; every other tag is ignored.
     */
    @Subscribe
    fun onEvent(event: IBus.IEvent) {
        if (event.tag == 1003) {
            checkCodeStatus()
        }
    }

    /*
     登录按钮状态
     */
    private fun loginBtnStatus() {
        // Keeps the button's look and enabled state in step with codeText, so a login can only
        // start with a complete code.
        if (StringUtils.isEmpty(codeText)) {
            vw<Button>(R.id.btnLogin).setBackgroundResource(R.drawable.btn_bg_color_blue_25)
            vw<Button>(R.id.btnLogin).isEnabled = false
        } else {
            vw<Button>(R.id.btnLogin).setBackgroundResource(R.drawable.btn_bg_color_blue_foucs_25)
            vw<Button>(R.id.btnLogin).isEnabled = true
        }
    }


    // 添加点击文案处理
    private fun userProtocol() {
        // Builds the agreement line as the plain start text followed by the protocol name, which
        // alone is clickable and coloured.
        val desc1: CharSequence = getText(R.string.fx_protocol_start)
        val desc2: CharSequence = getText(R.string.fx_protocol_name)
        val descrBuilder = SpannableStringBuilder(desc1)
        val desc2Builder = SpannableStringBuilder(desc2)
        // Both spans cover the whole name, 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // appended later from taking the link or colour.
        desc2Builder.setSpan(
            object : ClickableSpan() {
                // 可以点击的内容
                override fun onClick(widget: View) {
                    val data = Intent(this@FXLoginForAuthActivity, H5PageForLandscape::class.java)
                    data.putExtra("from-key", 14)
                    // If no config is stored, the url extra is null and the page opens without
                    // one.
                    data.putExtra("url", SP.getConfigInfo()?.policy) // 从 APP配置信息 取出来
                    startActivity(data)
                }

                // 可点击文字的样式
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false // 去掉下划线
                }
            },
            0,
            desc2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        desc2Builder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.fx_def_color)),
            0,
            desc2.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        descrBuilder.append(desc2Builder)
        vw<TextView>(R.id.tv_user_protocol).text = descrBuilder
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // the name would not open the page.
        vw<TextView>(R.id.tv_user_protocol).movementMethod = LinkMovementMethod.getInstance()
    }

    //开启事件订阅
    override fun useEventBus(): Boolean {
        // Paired with the @Subscribe handler onEvent, which is how tag 1003 reaches
        // checkCodeStatus.
        return true
    }
}
