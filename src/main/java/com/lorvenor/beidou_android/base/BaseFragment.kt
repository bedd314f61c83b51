/*
 * Base fragment with helpers for checking the host activity's state, reaching the application
 * context and reading network status.
 */
package com.lorvenor.beidou_android.base

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import androidx.fragment.app.Fragment

import com.lorvenor.beidou_android.manager.CooperRunTimeManager

open class BaseFragment: Fragment() {

    /**
     * True when the fragment has no activity, the activity is finishing, or (API 17 and up) the
     * activity is already destroyed. Callers can check this before touching views after async
     * work.
     */
    open fun isActivityFinished(): Boolean {
        val activity = activity
        if(activity == null || activity.isFinishing){
            return true
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(activity.isDestroyed){
                return true
            }
        }
        return false
    }
    public open fun getApplicationContext(): Context {
        return CooperRunTimeManager.instance().applicationContext
    }
    /**
     * 获取全局的Application
     * @return 返回Application
     */
    open val application: Application
        get() = BaseApplication.instance
    /**
     * 判断网络是否链接
     * @return 返回是否链接
     */
    public open val isNetworkConnected: Boolean
        get() {
            // Uses the Application rather than the activity, so it works while the fragment is
            // detached. activeNetworkInfo is null when there is no network, which gives false.
            val cm = application
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            return ni != null && ni.isConnectedOrConnecting
        }

}
