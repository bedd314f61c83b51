/*
 * Holds transition settings as strings; transitionsduration defaults to "5000" and every other
 * field to empty.
 */
package com.lorvenor.aiclass.bean

data class Transition(
    var transitions: String = "",
    var transitionsduration: String = "5000",
    var sound: String = "",
    var block: String = "",
    var base64: String = "",
)
