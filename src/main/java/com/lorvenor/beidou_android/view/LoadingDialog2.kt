/*
 * Builds a full-height loading Dialog from the view_dialog2 layout once, at construction, and
 * exposes its PLoading view; the same dialog is reused by every later show and dismiss.
 */
package com.lorvenor.beidou_android.view

import android.app.Dialog
import android.content.Context
import android.view.View
import com.lorvenor.beidou_android.R

class LoadingDialog2(context: Context) {
    lateinit var mContext: Context
    lateinit var loadingDialog: Dialog
    lateinit var ivLoading: PLoading
    init {
        mContext = context
        loadingDialog = Dialog(context, R.style.FullHeightDialog)
        val view = View.inflate(context, R.layout.view_dialog2, null)
        //获取布局中的加载控件
        ivLoading = view.findViewById(R.id.iv_loading)
        //点击外部不消失
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setContentView(view)
    }

    fun showDialog (){
        // Checking isShowing first makes repeated show calls no-ops, and dismissDialog keeps the
        // same guard.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    fun dismissDialog() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
}
