/*
 * Describes an app update: version code and name, notes, download location and whether the update
 * is forced.
 */
package com.lorvenor.beidou_android.bean.response

class UpdateInfo {

    // 是否强制更新
    var force_update: Int = 0

    // version code
    var version_code: Int = 0

    /**
     * Set to "android" unless another value is assigned.
     */
    var app_type: String = "android"

    // version name
    var version_name: String = ""

    var update_name: String = ""

    var release_notes : String = ""

    var download_url: String = ""


}
