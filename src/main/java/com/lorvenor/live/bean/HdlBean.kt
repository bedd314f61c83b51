package com.lorvenor.live.bean

/**
 * Each field holds one quality's address; empty string means that quality is unavailable.
 */
class HdlBean {
    var origin = ""//原画
    var ultra = ""//超清
    var fluent = ""//流畅
}
