/*
 * Handles the result of an OSS object upload for the main activity. On success it closes the
 * loading indicator, builds the object's public URL and sends it to one of two event-bus events
 * chosen by the activity's imageType. For an avatar it also refreshes the profile image. On
 * failure it closes the loading indicator and shows a toast.
 */
package com.lorvenor.fuxi

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.bean.js.UserHeaderImgModel
import com.lorvenor.beidou_android.event.BusProvider
import com.lorvenor.beidou_android.event.js2native.OSSHeaderUrlEvent
import com.lorvenor.beidou_android.event.js2native.OSSProductionUrlEvent
import com.lorvenor.beidou_android.utils.LogUtils
import com.lorvenor.beidou_android.utils.ToastUtils

/**
 * Description oss上传回调
 */
class OssUploadCallback(private val activity: FuxiMainActivity) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        LogUtils.d("onSuccess" + result?.serverCallbackReturnBody)
        // The loading indicator is dismissed before the request is checked, so it closes even when
        // request is null.
        activity.dismissLoading()
        val url = "http://${activity.ossConfigInfo.bucket}.${activity.ossConfigInfo.endPoint}/" + request?.objectKey
        if (request != null) {
            // imageType 0 marks an avatar and 1 a work upload. For any other value, only the
            // loading indicator is dismissed.
            if (activity.imageType == 0) {
                BusProvider.getBus().post(OSSHeaderUrlEvent("UploadImage", UserHeaderImgModel(request.objectKey,url)))
                activity.runOnUiThread(HeadImageUpdateRunnable(activity, url))
            } else if (activity.imageType == 1) {
                BusProvider.getBus().post(OSSProductionUrlEvent("UploadOpus", url))
            }
        }
    }

    /**
     * Only the client exception is printed. The service exception is ignored.
     */
    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        clientException?.printStackTrace()
        activity.dismissLoading()
        ToastUtils.showSingleToast(R.string.tip_login_rtm_fail)
        LogUtils.d("onFailure")
    }
}
