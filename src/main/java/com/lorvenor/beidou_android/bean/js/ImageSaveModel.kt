/*
 * Holds a single image string, which is empty by default.
 */
package com.lorvenor.beidou_android.bean.js

data class ImageSaveModel(var image:String="")
