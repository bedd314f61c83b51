/*
 * Pairs an operate string, defaulting to "doRepeat", with a Transition payload that defaults to a
 * fresh Transition.
 */
package com.lorvenor.aiclass.bean

data class CallOperate(
	var operate:String = "doRepeat",
	var data: Transition = Transition()
)
