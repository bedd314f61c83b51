package com.lorvenor.beidou_android.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The response keys are capitalised; each property names its key, so renaming a property keeps
 * matching by the key.
 */
data class OSSConfigInfo constructor(
    @SerializedName("AccessKeyId") var accessKeyId:String = "",
    @SerializedName("AccessKeySecret") var accessKeySecret:String = "",
    @SerializedName("Expiration") var expiration:String = "",
    @SerializedName("SecurityToken") var securityToken:String = "",
    @SerializedName("EndPoint") var endPoint:String = "",
    @SerializedName("Bucket") var bucket:String = "",
    @SerializedName("Region") var region:String = "",
    @SerializedName("Prefix") var prefix:String = "",
    @SerializedName("StatusCode") var statusCode:Int = 0
)
