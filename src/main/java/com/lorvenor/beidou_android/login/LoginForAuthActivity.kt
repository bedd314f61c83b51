/*
 * Completes a phone login with an SMS code. On open it requests a code for the phone number passed
 * in the intent, and the code button asks again. Once the code field is full, the code and phone
 * go to the login call; on success the tokens and user are stored in SP and either profile editing
 * or the main screen opens. A failed send shows a toast and re-enables the code field, while a bus
 * event tagged 1003 re-enables the code button.
 */
package com.lorvenor.beidou_android.login

import android.content.Intent
import android.os.Bundle
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.request.AuthRequestBody
import com.lorvenor.beidou_android.bean.request.LoginForPhoneRequestBody
import com.lorvenor.beidou_android.bean.response.RemoteResponse
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.event.IBus
import com.lorvenor.beidou_android.page.EditUserInfoActivity
import com.lorvenor.fuxi.FuxiMainActivity
import com.lorvenor.beidou_android.utils.CountDownTimer
import com.lorvenor.beidou_android.utils.Resource
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.maning.pswedittextlibrary.MNPasswordEditText
import kotlinx.android.synthetic.main.activity_login_auth.*
import org.greenrobot.eventbus.Subscribe
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginForAuthActivity : BaseActivity() {

    lateinit var phone: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_auth)
        // toString turns a missing extra into the text "null", so phone is always set before
        // initView uses it.
        phone = intent.getStringExtra("phone").toString()

        initView()

    }

    private fun initView() {
        // Called with false at setup; obtainCodeSuccess calls it with true only after the server
        // confirms the send.
        CountDownTimer.loginCountDownTimer(
            btnCode,
            false,
            R.drawable.common_btn_color_transparent_radius_5_selector
        )
        // A code is requested as soon as the screen opens, without a tap.
        initCode()
        btnCode.setOnClickListener { initCode() }
        vcLoginInputCode.setOnTextChangeListener(object : MNPasswordEditText.OnTextChangeListener {
            override fun onTextChange(text: String?, isComplete: Boolean) {
                // Partial input is ignored; the login runs only once the field reports complete,
                // and text is then taken as non-null.
                if (!isComplete) return
                loadingView.showDialog()
                val body = LoginForPhoneRequestBody(phone, text!!)
                getAPI().loginForPhone(body).enqueue(mCallback {
                    loadingView.dismissDialog()
                    // A non-success code clears the field, so typing the code again fires a fresh
                    // login on completion.
                    if (it.code != Constants.CODE_SUCCESS) {
                        ToastUtils.showSingleToast(R.string.tip_login_code_error)
                        vcLoginInputCode.setText("")
                        return@mCallback
                    }
                    val data = it.data
                    // Tokens, user and rtm are all stored before the next activity starts.
                    SP.setToken(data.access_token)
                    SP.setUser(data.member as User)
                    SP.setRefreshToken(data.refresh_token)
                    SP.setRtm(data.rtm)
                    // is_new_member equal to 1 routes to EditUserInfoActivity; any other value
                    // goes to FuxiMainActivity.
                    if (data.is_new_member == 1)
                        startActivity(Intent(this@LoginForAuthActivity, EditUserInfoActivity::class.java))
                    else
                        startActivity(Intent(this@LoginForAuthActivity, FuxiMainActivity::class.java))
                    // Finishing removes this screen, so going back from the next one does not
                    // return to code entry.
                    finish()
                })
            }
        })
    }


    private fun initCode() {
        getAPI().getAuthCode(AuthRequestBody(phone)).enqueue(object : Callback<RemoteResponse> {
            override fun onFailure(call: Call<RemoteResponse>, t: Throwable) {
                ToastUtils.showSingleToast(R.string.tip_obtain_sms_fail)
                vcLoginInputCode.isEnabled = true
            }

            // Only an answer with code 0 is a sent code that starts the countdown; an error status
            // or a nonzero code fails as an unanswered request does.
            override fun onResponse(call: Call<RemoteResponse>, response: Response<RemoteResponse>) {
                if (response.body()?.code != Constants.CODE_SUCCESS) {
                    onFailure(call, IOException("HTTP " + response.code()))
                    return
                }
                // The sent-to text is filled in only for a non-empty phone; the countdown starts
                // either way.
                if (StringUtils.isNotEmpty(phone))
                    tvLoginInputPhone.text =
                        String.format(Resource.tip(this@LoginForAuthActivity, R.string.tip_send_sms_success_to_phone), phone)
                obtainCodeSuccess()
            }
        })
    }

    /**
     * Returns true for the base class's event bus check; onEvent is this class's only subscriber.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    private fun checkCodeStatus() {
        btnCode.isEnabled = true
    }

    private fun obtainCodeSuccess() {
        CountDownTimer.loginCountDownTimer(btnCode, true, R.drawable.common_btn_color_transparent_radius_5_selector)
        ToastUtils.showSingleToast(R.string.tip_obtain_sms_success)
    }

    @Subscribe
    fun onEvent(event: IBus.IEvent) {
        // Only tag 1003 re-enables the code button; other tags are ignored.
        if (event.getTag() == 1003)
            checkCodeStatus()
    }
}
