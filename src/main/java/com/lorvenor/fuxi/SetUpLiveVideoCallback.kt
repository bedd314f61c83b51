/*
 * Handles the RTM info fetched before a public class. A success code with a non-empty host is
 * saved through SP, and then the public class screen opens for this class and lesson. Otherwise an
 * offline toast is shown.
 */
package com.lorvenor.fuxi

import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.BaseApplication
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.bean.js.ClassModel
import com.lorvenor.beidou_android.bean.response.RtmInfoModel
import com.lorvenor.beidou_android.constant.Constants
import com.lorvenor.beidou_android.utils.StringUtils
import com.lorvenor.beidou_android.utils.ToastUtils
import com.lorvenor.live.PublicClassActivity

/**
 * Description 进入直播视频（公开课）之前处理rtm的情况，同 JoinClassRtmHandler
 */
class SetUpLiveVideoCallback(private val classModel: ClassModel) : (RtmInfoModel) -> Unit {
    override fun invoke(it: RtmInfoModel) {
        // Both conditions are needed; a successful reply whose host is empty still counts as
        // offline.
        if (it.code == Constants.CODE_SUCCESS && StringUtils.isNotEmpty(it.data.host)) {
            SP.setRtm(it.data)
            // Started from the application instance rather than an activity.
            PublicClassActivity.startMyself(BaseApplication.instance,
                classModel.clazzId.toLong(), classModel.lessonId.toLong(), "0", classModel.lessonName, "")
        } else {
            ToastUtils.showSingleToast(R.string.class_offline)
        }
    }
}
