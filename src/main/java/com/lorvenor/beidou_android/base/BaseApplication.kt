/*
 * Application class that sets up process-wide state at startup and keeps it in companion fields
 * for the rest of the app. onCreate stores the instance, gives non-main processes their own
 * WebView data directory, creates the handler, and reads the version, channel and debug flag. It
 * then installs the crash handler in debug builds or starts Umeng with push registration in
 * release builds. Next it requests server config, which is saved to SP only on a success code,
 * opens the database and builds a user agent string. The lateinit companion fields can be read
 * only after onCreate has set them.
 */
package com.lorvenor.beidou_android.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.multidex.MultiDex

import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.request.ConfigInfoReqBody
import com.lorvenor.beidou_android.bean.response.ConfigInfoRspModel
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.manager.CooperRunTimeManager
import com.lorvenor.beidou_android.manager.DaoManager
import com.lorvenor.beidou_android.utils.CrashHandler
import com.lorvenor.beidou_android.utils.DebugUtil
import com.lorvenor.beidou_android.utils.DeviceUtils
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.NetWorkUtils
import com.lorvenor.live.utils.DensityUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

import java.io.File

import retrofit2.Call
import retrofit2.Response

class BaseApplication : Application() {

    private val TAG = BaseApplication::class.java.name


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Secondary dex files must be installed before any of their classes load.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // instance is assigned first because the following steps read it.
        instance = this
        //非主进程使用独立的 WebView 数据目录
        webviewSetPath(this)
        // Handler() with no looper binds to the thread calling onCreate, which is the main thread,
        // so post and delayPost run their blocks there.
        handler = Handler()
        BaseApp.getInstance().onCreate(this)
        appVersion = DeviceUtils.getVersionCode(this)
        appVersionName = DeviceUtils.getVersionName(this)
        // getChannelName returns "Unknown" rather than null for a non-null context, so toString
        // keeps the real channel text.
        channel = getChannelName(this).toString()
        isInDebug = DebugUtil.isApkInDebug(this)
        // Only release builds initialize Umeng, and channel must already be set because initUmeng
        // passes it on.
        if (isInDebug) {
            LogUtils.d("isInDebug, $isInDebug")
            CrashHandler.getInstance().init(this)
        } else {
            initUmeng()
        }

        CooperRunTimeManager.instance().init(this)
        //初始化配置
        initConfig()
        //数据库初始化
        initGreenDao()
        //获得存储路径
        cachePath = this.cacheDir.absolutePath
        // Built once at startup from the default WebView agent plus version code, device name,
        // SDK, network type, screen width*height and the saved user id, with "-" when no user is
        // stored.
        userAgent = """${WebSettings.getDefaultUserAgent(this)} HOHODRAW/android/${appVersion}/${DeviceUtils.getDeviceName()}/${DeviceUtils.getSDK()}/${NetWorkUtils.getAPNTypeStr(this)}/${DensityUtil.getWindowWidth(this)}*${DensityUtil.getWindowHeight(this)}/${SP.getUser()?.id ?: "-"}"""

    }


    /**
     * Sends the current version code to the config endpoint asynchronously, so startup goes on
     * without waiting for the reply.
     */
    private fun initConfig() {
        LogUtils.d("zclxxx",DeviceUtils.getVersionCode(this).toString()+"------"+System.currentTimeMillis())
        getAPI().configInfo(ConfigInfoReqBody(DeviceUtils.getVersionCode(this).toString()))
                .enqueue(object :
                        retrofit2.Callback<ConfigInfoRspModel> {
                    override fun onResponse(
                            call: Call<ConfigInfoRspModel>,
                            response: Response<ConfigInfoRspModel>
                    ) {
                        LogUtils.d("zclxxx","------"+System.currentTimeMillis())
                        var configInfo = response.body()
                        var config = configInfo?.data?.url
                        LogUtils.d("zcl", config)
                        val configData = configInfo?.data
                        // Only the success code stores the config; any other code or a null body
                        // leaves the saved config as it was. The !! expects a success reply to
                        // carry data.
                        when (configInfo?.code) {
                            Constants.CODE_SUCCESS -> {
                                SP.setConfigInfo(configData!!)
                                SP.setRtm(configData.rtm)
                            }
                        }
                    }

                    // Network failures are ignored, so the app keeps whatever config was saved
                    // earlier.
                    override fun onFailure(call: Call<ConfigInfoRspModel>, t: Throwable) {

                    }
                })


    }


    companion object {
        //缓存路径
        lateinit var cachePath: String
        var userAgent = ""

        lateinit var instance: BaseApplication
        var isInDebug = false
        lateinit var channel: String
        lateinit var handler: Handler
        lateinit var user: User
        var appVersion = 0
        var appVersionName = ""
        /** WeChat's API, made with the configured app id when the user first logs in with WeChat. */
        var wxApi: IWXAPI? = null

        // 文件夹
        val baseDirectory = File(
                Environment.getExternalStorageDirectory(),
                ".android/androidx.multidex"
        )

        /**
         * Reads the preferences file named after the package; it needs instance, so it works only
         * after onCreate.
         */
        fun sharedPreference(): SharedPreferences {
            return instance.getSharedPreferences(instance.packageName, Context.MODE_PRIVATE)
        }

        /**
         * Returns the Handler's result, which is true when the block was queued.
         */
        fun post(e: () -> Unit): Boolean {
            return handler.post { e() }
        }

        /**
         * timeM is in milliseconds and defaults to one second.
         */
        fun delayPost(timeM: Long = 1000L, e: () -> Unit): Boolean {
            return handler.postDelayed({ e() }, timeM)
        }
    }

    fun initUmeng() {
        UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                channel,
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET"
        )

        // Registration logs either the device token or the two failure strings Umeng passes back.
        val mPushAgent = PushAgent.getInstance(this)
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志

                Log.i(TAG, "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                Log.e(TAG, "注册失败：-------->  s:$s,s1:$s1")
            }
        })
    }

    /**
     * 根据Umeng_Channel区分发布市场  建议使用
     *
     * @param ctx 上下文
     * @return 获取渠道号，
     */
    fun getChannelName(ctx: Context?): String? {
        if (ctx == null) {
            return null
        }
        var channelName: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为友盟设置的meta-data是在application标签中，而不是某activity标签中，所以用ApplicationInfo
                val applicationInfo = packageManager.getApplicationInfo(
                        ctx.packageName,
                        PackageManager.GET_META_DATA
                )
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // A missing key leaves the name empty, so the "Unknown" fallback applies.
                        channelName = (applicationInfo.metaData.get("UMENG_CHANNEL") ?: "").toString()
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // For example, missing metadata or an empty UMENG_CHANNEL value gives "Unknown", while a
        // value such as "xiaomi" is returned unchanged.
        return if (TextUtils.isEmpty(channelName)) "Unknown" else channelName
    }

    //非主进程使用独立的 WebView 数据目录
    fun webviewSetPath(context: Context) {
        // setDataDirectorySuffix exists only from API 28 and must be called before any WebView is
        // created in the process; older devices keep the shared directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var processName: String? = getProcessName(context)
            if (packageName != processName) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName.toString())
            }
        }
    }

    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running processes for the entry whose pid matches this process, and returns
        // null when none does.
        for (processInfo: ActivityManager.RunningAppProcessInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    // ------GreenDao------
    private fun initGreenDao() {
        DaoManager.getInstance().init(this)
    }


}
