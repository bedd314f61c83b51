/*
 * Describes one video content item, linking to several next ids but only one previous id, with an
 * operate name, time and score.
 */
package com.lorvenor.aiclass.bean

import com.google.gson.JsonArray

/**
 * Every field has a default, with animation "push"; element stays a raw Gson JsonArray rather than
 * typed objects.
 */
data class ClassContent(
	var videoid:String = "",
	var nextid:MutableList<String> = ArrayList(),
	var previousid:String = "",
	var name:String = "",
	var videourl:String = "",
	var operate:String = "",
	var operatetime:Int = 0,
	var score:Int = 0,
	var hidetype:String = "",
	var animation:String = "push",
	var sound:String = "",
	var element: JsonArray = JsonArray()
)
