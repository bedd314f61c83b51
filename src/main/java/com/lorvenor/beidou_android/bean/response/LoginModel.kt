/*
 * Carries a login reply (status, message text, code, token pair, user); every field has a default,
 * allowing no-argument construction.
 */
package com.lorvenor.beidou_android.bean.response

import com.lorvenor.beidou_android.bean.login.User

data class LoginModel(
   var status:Boolean = true,
   var message:String = "",
   var msg:String = "",
   var code:Int = 0,
   var access_token:String = "",
   var refresh_token:String = "",
   var expire_in:String = "",
   var data:User = User()
)
