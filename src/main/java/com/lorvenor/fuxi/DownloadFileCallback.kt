/*
 * OkHttp callback for a file download. A response streams the body into the target file. Failure
 * deletes the file. Both paths then hide the loading view on the UI thread, and either open the
 * file or show an error toast.
 */
package com.lorvenor.fuxi

import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.utils.ToastUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Description 文件下载：写入文件后打开
 */
class DownloadFileCallback(private val activity: FuxiMainActivity, private val file: File) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // The copy runs on OkHttp's callback thread. use closes both streams, even when the copy
        // throws.
        response.body()?.byteStream()?.use { input -> file.outputStream().use { input.copyTo(it) } }
        // Views may only be touched on the main thread, hence the switch.
        activity.runOnUiThread {
            activity.dismissLoading()
            activity.openFile(file)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // Removes any partly written file.
        file.delete()
        activity.runOnUiThread {
            activity.dismissLoading()
            ToastUtils.showSingleToast(R.string.load_gateway_error)
        }
    }
}
