/*
 * Holds one member record as a mutable data class of flat fields, each with a default so an
 * instance can be built with no arguments.
 */
package com.lorvenor.beidou_android.bean.login

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument JVM
 * constructor. Several fields, such as school_id and wealth, are strings defaulting to "0", while
 * id, role, show_start_course and itype are Int defaulting to 0.
 */
data class Member(
    var id: Int = 0,
    var username: String = "",
    var nickname: String = "",
    var realname: String = "",
    var phone: String = "",
    var email: String = "",
    var status: String = "active",
    var headimgurl: String = "",
    var sex: String = "0",
    var org_id: String = "",
    var school_id: String = "0",
    var role: Int = 0,
    var created_at: String = "",
    var updated_at: String = "",
    var grade_id: String = "0",
    var user_level: String = "0",
    var union_id: String = "",
    var wealth: String = "0",
    var chat_token: String = "",
    var wealth_all: String = "0",
    var born: String = "",
    var phone_owner: String = "",
    var seller_id: String = "0",
    var assistant_id: String = "0",
    var source: String = "0",
    var province_id: String = "0",
    var city_id: String = "0",
    var address_detail: String = "",
    var receiver: String = "",
    var type: String = "student",
    var show_start_course: Int = 0,
    var itype: Int = 0
)
