/*
 * Acts as a (RtmInfoModel) -> Unit callback that decides whether a lesson may be joined. When the
 * RTM info reply succeeds and has a host, it saves that info and opens the live channel screen for
 * the lesson held by the class model. Otherwise it shows a class-offline toast.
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
import com.lorvenor.live.ChannelActivity

/**
 * Description 加入上课之前处理rtm的情况，没启动就不让上课
 */
class JoinClassRtmHandler(private val joinClassModel: ClassModel) :
    (RtmInfoModel) -> Unit {// 实现 (RtmInfoModel)->Unit 这种函数类型，创建实现invoke函数的类直接当参传入即可

    override fun invoke(it: RtmInfoModel) {//it 等同于接口方法的入参，实现了这样的接口，调用时就是调用其中的invoke函数
        // Both checks must pass, so a success code with an empty host still leads to the offline
        // toast.
        if (it.code == Constants.CODE_SUCCESS && StringUtils.isNotEmpty(it.data.host)) {
            // The RTM info is stored before the channel screen starts, so it is already saved when
            // that screen opens.
            SP.setRtm(it.data)
            // The application instance is used as the context, so the activity is started without
            // a reference to any screen.
            ChannelActivity.startMyself(BaseApplication.instance,
                joinClassModel.clazzId.toLong(), joinClassModel.lessonId.toLong(), "0", joinClassModel.lessonName,"")
        } else {
            ToastUtils.showSingleToast(R.string.class_offline)
        }
    }
}
