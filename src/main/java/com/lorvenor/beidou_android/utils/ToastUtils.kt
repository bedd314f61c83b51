/*
 * Shows short or long toasts from a resource id or from text. Every overload goes through show,
 * which cancels the toast held in the one shared field before it makes and stores the next.
 */
package com.lorvenor.beidou_android.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.lorvenor.beidou_android.base.BaseApp

/**
 * One toast at a time: a new one replaces the one still showing.
 */
object ToastUtils {
    private var toast: Toast? = null

    /**
     * The resource is resolved against BaseApp's context before it goes to the text overload.
     */
    fun showSingleToast(@StringRes resId: Int) = showSingleToast(BaseApp.getInstance().context.getString(resId))

    fun showSingleToast(text: String?) = show(text, Toast.LENGTH_SHORT)

    fun showSingleLongToast(@StringRes resId: Int) = showSingleLongToast(BaseApp.getInstance().context.getString(resId))

    fun showSingleLongToast(text: String?) = show(text, Toast.LENGTH_LONG)

    private fun show(text: String?, duration: Int) {
        // Cancels the previous toast so toasts shown here never queue behind each other.
        toast?.cancel()
        toast = Toast.makeText(BaseApp.getInstance().context, text, duration).also { it.show() }
    }
}
