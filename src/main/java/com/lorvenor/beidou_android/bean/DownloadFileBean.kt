/*
 * Mutable holder for a download's type, name and URL, each defaulting to an empty string.
 */
package com.lorvenor.beidou_android.bean

data class DownloadFileBean(
    var type: String = "",
    var name: String = "",
    var url: String = ""
)
