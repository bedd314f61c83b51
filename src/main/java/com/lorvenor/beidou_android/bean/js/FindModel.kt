/*
 * Holds a type and a video URL, both empty by default.
 */
package com.lorvenor.beidou_android.bean.js

data class FindModel(var type: String ="", var videoUrl: String = "")
