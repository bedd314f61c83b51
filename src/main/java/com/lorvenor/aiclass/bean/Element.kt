/*
 * Mutable data holder for one positioned element: float bounds, an image string, transition
 * settings, and name, action, time and duration strings.
 */
package com.lorvenor.aiclass.bean

data class Element(
    var elementid: Int = 0,
    var left: Float = 0f,
    var top: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    var image: String = "",
    var transitions: String = "",
    var transitionsduration: String = "",

    var name: String = "",
    var action: String = "",
    var time: String = "",
    var duration: String = ""
)
