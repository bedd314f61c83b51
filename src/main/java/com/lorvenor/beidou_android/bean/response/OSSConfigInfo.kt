package com.lorvenor.beidou_android.bean.response

/**
 * Property names are capitalised to match the response keys, so renaming one breaks matching by
 * name.
 */
data class OSSConfigInfo constructor(
    var AccessKeyId:String = "",
    var AccessKeySecret:String = "",
    var Expiration:String = "",
    var SecurityToken:String = "",
    var EndPoint:String = "",
    var Bucket:String = "",
    var Region:String = "",
    var StatusCode:Int = 0
)
