/*
 * Turns the result of a WeChat authorization into either a bind to the current account or a login.
 * onCreate passes the launching intent to the shared WeChat API so that the SDK calls onResp.
 * onResp sends the auth code to the bind endpoint when a refresh token is stored, and to the login
 * endpoint otherwise. A login response mentioning wx_bind sends the token and openid to
 * BindWXActivity for phone binding. A successful normal login saves token, user, refresh token and
 * rtm in SP, then opens profile editing or the main screen.
 */
package com.lorvenor.beidou_android.hohodraw.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseActivity
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.getAPI
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.response.ResultModel
import com.lorvenor.beidou_android.bean.response.WXBindInfo
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.event.BusProvider
import com.lorvenor.beidou_android.event.js2native.CommonEvent
import com.lorvenor.beidou_android.login.BindWXActivity
import com.lorvenor.beidou_android.page.EditUserInfoActivity
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.lorvenor.fuxi.FXLoginActivity
import com.lorvenor.fuxi.FuxiMainActivity
import com.lorvenor.socket.utils.JSONUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * Filled from a wx_bind login response in onResp; the same values also travel to
     * BindWXActivity as intent extras.
     */
    var access_token = ""
    var openid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.lorvenor.beidou_android.hohodraw.R.layout.activity_wx_entry)
        // With a null wxApi the safe call skips handleIntent, so onResp never runs and the screen
        // stays until the close button is tapped.
        BaseApplication.wxApi?.handleIntent(intent, this)
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            // When this activity is alone in its task, finishing would leave nothing on screen, so
            // the login screen is started first.
            if (isTaskRoot) {
                startActivity(Intent(this,FXLoginActivity::class.java))
            }
            finish()
        }

    }

    override fun onReq(baseReq: BaseReq) {
        baseReq.type
    }

    override fun onResp(baseResp: BaseResp) {
        val errCode = baseResp.errCode
        // Any non-zero errCode only shows a toast and leaves the activity open.
        if (errCode != 0) {
            ToastUtils.showSingleToast("微信授权失败")
        } else if (baseResp is SendAuth.Resp) {
            loadingView.showDialog()
            // A non-empty refresh token selects the bind path; a null or empty one selects the
            // login path.
            if (!SP.getRefreshToken().isNullOrEmpty()) {
                getAPI().wxMemberBind(baseResp.code).enqueue(mCallback {
                    // The body is read as a JSON object: code 0 is success, which posts
                    // CommonEvent(10018) on the bus for subscribers. Otherwise the server msg is
                    // shown if present, or a generic failure toast. The activity finishes in every
                    // case.
                    val code = it["code"]
                    if (code.asInt == 0) {
                        BusProvider.getBus().post(CommonEvent(10018))
                        ToastUtils.showSingleToast("绑定成功")
                    } else if (it.has("msg")) {
                        ToastUtils.showSingleToast(it["msg"].asString)
                    } else {
                        ToastUtils.showSingleToast("绑定失败")
                    }
                    finish()
                })
            } else {
                getAPI().wxLogin(baseResp.code).enqueue(mCallback {
                    loadingView.dismissDialog()
                    // The whole response is turned back into text and matched by substring, so
                    // "wx_bind" appearing anywhere in it selects the bind-phone route and a
                    // WXBindInfo parse.
                    val str = JSONUtils.optToJsonString(it)
                    if (str.contains("wx_bind")) {
                        val fromJsonString = JSONUtils.fromJsonString(str, WXBindInfo::class.java)
                        access_token = fromJsonString.data.access_token
                        openid = fromJsonString.data.openid
                        startActivity(
                            Intent(
                                this@WXEntryActivity,
                                BindWXActivity::class.java
                            )
                                .putExtra("access_token", fromJsonString.data.access_token)
                                .putExtra("openid", fromJsonString.data.openid)
                        )
                        finish()
                    } else {

                        // Any other response is parsed as ResultModel; a code other than
                        // CODE_SUCCESS does nothing further, leaving the activity open with the
                        // dialog already dismissed.
                        val result = JSONUtils.fromJsonString(str, ResultModel::class.java)
                        if (result.code == Constants.CODE_SUCCESS) {
                            result.data.apply {
                                // The login data is stored before any navigation, so the next
                                // screen can read token, user, refresh token and rtm from SP.
                                SP.setToken(this.access_token)
                                LogUtils.d("zcl", SP.getToken())
                                SP.setUser(this.member as User)
                                SP.setRefreshToken(this.refresh_token)
                                SP.setRtm(this.rtm)
                                // An is_new_member of 1 sends the user to fill in profile details;
                                // any other value opens FuxiMainActivity.
                                if(this.is_new_member == 1) {
                                    startActivity(
                                        Intent(
                                            this@WXEntryActivity,
                                            EditUserInfoActivity::class.java
                                        )
                                    )
                                } else if ("FXHD" =="HOHODRAW") {
                                    val mainIntent = Intent(
                                        this@WXEntryActivity,
                                        FuxiMainActivity::class.java
                                    )
                                    startActivity(mainIntent)
                                }else{
                                    val mainIntent = Intent(
                                        this@WXEntryActivity,
                                        FuxiMainActivity::class.java
                                    )
                                    startActivity(mainIntent)
                                }
                                finish()
                            }

                        }

                    }
                })
            }

        }
    }


}
