package com.lorvenor.fuxi

import android.os.Build
import com.lorvenor.beidou_android.bean.response.OSSConfigInfo
import com.lorvenor.beidou_android.dialog.BottomDialog

/**
 * Description 上传图片前取得oss配置：保存配置，成功时让用户选择拍照或相册
 * The avatar and the work upload both ask through it; activity.imageType tells the two apart.
 */
class OssConfigCallback(private val activity: FuxiMainActivity) : (OSSConfigInfo) -> Unit {
    override fun invoke(it: OSSConfigInfo) {
        // The config is saved whatever the status, so even a failed reply replaces the previous
        // one.
        activity.ossConfigInfo = it
        // Only a 200 status offers the camera or album choice; otherwise nothing is shown.
        if (it.statusCode == 200) {
            BottomDialog.getInstance(activity)
                .setCameraClickListener {
                    // Redmi and Xiaomi devices take the picture with the in-app camera.
                    val brand = Build.BRAND.lowercase()
                    if (brand == "redmi" || brand == "xiaomi") activity.openCamera() else activity.openCamera2()
                }
                .setAlbumClickListener { activity.openAlbum() }
                .show()
        }
    }
}
