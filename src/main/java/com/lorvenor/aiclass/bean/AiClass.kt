/*
 * Holds an id, a name and a mutable list of Paragraph entries, all defaulted so it can be created
 * with no arguments.
 */
package com.lorvenor.aiclass.bean

data class AiClass(
	var id:Int = 0,
	var name:String = "",
	var data:MutableList<Paragraph> = ArrayList()
)
