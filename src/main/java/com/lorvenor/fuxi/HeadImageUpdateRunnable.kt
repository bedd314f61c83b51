/*
 * Saves an uploaded avatar URL into the stored user record and shows it, cropped to a circle, in
 * the activity's profile image view. It is posted with runOnUiThread after an avatar upload
 * succeeds, because it changes a view.
 */
package com.lorvenor.fuxi

import android.widget.ImageView
import com.lorvenor.beidou_android.R
import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.utils.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * Description 保存新的头像地址并显示在头像上
 */
class HeadImageUpdateRunnable(private val activity: FuxiMainActivity, private val url: String) :
    Runnable {

    override fun run() {
        val user = SP.getUser()
        // If no user is stored, the safe call skips the assignment and null is passed on to
        // setUser.
        user?.headimgurl = url
        SP.setUser(user)
        // The record is read back, so the image loads only when the saved record really holds a
        // non-empty avatar URL.
        val userCheck = SP.getUser()
        if (StringUtils.isNotEmpty(userCheck?.headimgurl)) {
            Glide.with(activity).load(SP.getUser()?.headimgurl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(activity.findViewById<ImageView>(R.id.iv_my_centre))
        }
    }
}
