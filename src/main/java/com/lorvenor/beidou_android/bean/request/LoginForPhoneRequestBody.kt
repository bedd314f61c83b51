/*
 * Pairs a phone number with a code; implements Serializable so instances pass through Java
 * serialization.
 */
package com.lorvenor.beidou_android.bean.request

import java.io.Serializable

data class LoginForPhoneRequestBody(
    var phone: String = "",
    var code: String = ""
) : Serializable
