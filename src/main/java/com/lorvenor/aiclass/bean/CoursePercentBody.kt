/*
 * Carries an id and watch_percent, both kept as strings that default to "0" rather than as
 * numbers.
 */
package com.lorvenor.aiclass.bean

data class CoursePercentBody(
	var id:String = "0",
	var watch_percent:String = "0"
)
