/*
 * Base activity that the app's screens extend. On create it registers with the app's activity
 * stack, builds a loading dialog, joins the event bus if asked, styles the status bar and reports
 * app start to the push SDK. On destroy it undoes the stack and bus registration. Resume and pause
 * are reported to Umeng analytics, and mCallback ties Retrofit callbacks to the loading dialog.
 */
package com.lorvenor.beidou_android.base

import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.lorvenor.beidou_android.event.BusProvider
import com.lorvenor.beidou_android.utils.StatusBarUtil
import com.lorvenor.beidou_android.view.LoadingDialog2
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

open class BaseActivity : AppCompatActivity() {
    /**
     * Set in onCreate, so calling showLoading or dismissLoading before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingView: LoadingDialog2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApp.getInstance().pushCurrentActivity(this)

        loadingView = LoadingDialog2(this)

        // useEventBus is read here and again in onDestroy, so an override must return the same
        // value both times, or the unregister is skipped or has no matching register.
        if (useEventBus()) {
            BusProvider.getBus().register(this)
        }

        initBar()
        PushAgent.getInstance(this).onAppStart()
    }


    private fun initBar() {
        // requestWindowFeature must run before content is set; subclasses that call setContentView
        // after super.onCreate keep that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)
        //设置透明状态栏
        StatusBarUtil.setTranslucentStatus(this)
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格, 否则你可以选择性注释掉这个if内容
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }

    /**
     * The Callback shows the loading dialog as soon as it is built, so create it at the moment the
     * request is enqueued.
     */
    public fun <T> mCallback(callback: (T) -> Unit): Callback<T> {
        return Callback(this, callback)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApp.getInstance().releaseCurrentActivity(this)
        if (useEventBus()) {
            BusProvider.getBus().unregister(this)
        }
    }

    /** The view of that id, typed as the caller expects. */
    fun <T : View> vw(id: Int): T = findViewById(id)

    public fun showLoading() {
        loadingView.showDialog()
    }

    public fun dismissLoading() {
        loadingView.dismissDialog()
    }

    /**
     * Subclasses return true to be registered on the bus from onCreate until onDestroy.
     */
    public open fun useEventBus(): Boolean {
        return false
    }
}
