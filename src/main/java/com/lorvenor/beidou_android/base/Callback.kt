/*
 * Retrofit callback that shows the activity's loading dialog when constructed and hides it when
 * the call ends. It passes the response body to a lambda and turns failures into a toast.
 */
package com.lorvenor.beidou_android.base

import android.content.Context

import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.utils.ToastUtils

import retrofit2.Call
import retrofit2.Response

public class Callback<T>(rootView: Context, private val callback: (T) -> Unit) : retrofit2.Callback<T> {
    //activity
    private val rootView: BaseActivity = rootView  as BaseActivity

    init {
        this.rootView.showLoading()
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        ToastUtils.showSingleToast(R.string.load_gateway_error)
        rootView.dismissLoading()
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        try {
            val o = response.body()
            // The body can be null on HTTP errors and is passed on as it is. If the lambda throws,
            // onFailure shows the toast and dismissLoading then runs a second time in finally.
            callback(o as T)
        } catch (e: Exception) {
            e.printStackTrace()
            onFailure(call, e)
        } finally {
            rootView.dismissLoading()
        }
    }
}
