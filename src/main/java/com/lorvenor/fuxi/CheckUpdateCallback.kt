/*
 * Handles the update-check result. It shows a dialog only when the request succeeded and the
 * server's version code is above the installed one. Confirming dismisses the dialog and passes the
 * download URL to the activity's update. Cancelling dismisses it, and also finishes the activity
 * when the update is forced.
 */
package com.lorvenor.fuxi

import android.content.DialogInterface
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.bean.response.UpdateInfoModel
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.dialog.CooperAlertDialog

/**
 * Description 检查更新：有新版本时提示，确定则下载安装；强制更新时取消即退出
 */
class CheckUpdateCallback(private val activity: FuxiMainActivity) : (UpdateInfoModel) -> Unit {
    override fun invoke(it: UpdateInfoModel) {
        val info = it.data
        // A failed code or an equal version both stop here. For example, a version_code of 12
        // against an appVersion of 12 shows nothing; 13 shows the dialog.
        if (it.code != Constants.CODE_SUCCESS || info.version_code <= BaseApplication.appVersion) {
            return
        }
        // The title falls back to version_name when update_name is empty.
        val builder = CooperAlertDialog.Builder()
            .setTitle(info.update_name.ifEmpty { info.version_name })
            .setMessage(info.release_notes)
            .setCancelText(activity.getString(R.string.cancel))
            .setSureText(activity.getString(R.string.ok))
            .setDialogListener(object : CooperAlertDialog.OnDialogListener {
                override fun onPositive(dialog: DialogInterface) {
                    dialog.dismiss()
                    activity.update(info.download_url)
                }

                override fun onNegative(dialog: DialogInterface) {
                    dialog.dismiss()
                    // Only the value 1 counts as forced; any other value just closes the dialog.
                    if (info.force_update == 1) {
                        activity.finish()
                    }
                }
            })
        CooperAlertDialog(activity, builder).show()
    }
}
