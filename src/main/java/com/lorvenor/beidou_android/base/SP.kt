/*
 * Reads and writes key-value app state in the SharedPreferences that BaseApplication provides.
 * Every setter opens its own editor and calls commit, which writes synchronously on the calling
 * thread. String getters return an empty string when the key is absent. User, config and rtm
 * objects are stored as Gson JSON and parsed back on each read, so a missing key gives null and a
 * stored null comes back as null.
 */
package com.lorvenor.beidou_android.base

import android.content.SharedPreferences
import com.lorvenor.beidou_android.bean.login.User
import com.lorvenor.beidou_android.bean.response.ConfigInfo
import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel
import com.google.gson.Gson

/**
 * SharedPreference 读写工具，保存 token、用户、配置和 rtm 信息
 */
object SP {
    /**
     * Returns a fresh editor that is not committed here; unlike the setters below, the caller must
     * call apply or commit itself.
     */
    fun edit(): SharedPreferences.Editor {
        return BaseApplication.sharedPreference().edit()
    }

    fun setToken(token: String) {
        BaseApplication.sharedPreference().edit().putString("token", token).commit()
    }

    /**
     * Because the default is an empty string, a token that was never saved reads as "", not null.
     */
    fun getToken(): String {
        return BaseApplication.sharedPreference().getString("token", "").toString()
    }
    fun setRefreshToken(token: String) {
        BaseApplication.sharedPreference().edit().putString("refreshToken", token).commit()
    }

    fun getRefreshToken(): String {
        return BaseApplication.sharedPreference().getString("refreshToken", "").toString()
    }

    /**
     * The phone number and the account last used to log in, to fill the login screens.
     */
    fun setLoginPhone(phone: String) {
        BaseApplication.sharedPreference().edit().putString("loginPhone", phone).commit()
    }

    fun getLoginPhone(): String {
        return BaseApplication.sharedPreference().getString("loginPhone", "").toString()
    }

    fun setLoginAccount(account: String) {
        BaseApplication.sharedPreference().edit().putString("loginAccount", account).commit()
    }

    fun getLoginAccount(): String {
        return BaseApplication.sharedPreference().getString("loginAccount", "").toString()
    }

    fun setAgoraAppId(appId: String) {
        BaseApplication.sharedPreference().edit().putString("agoraAppId", appId).commit()
    }

    fun getAgoraAppId(): String{
        return BaseApplication.sharedPreference().getString("agoraAppId", "").toString()
    }

    /**
     * Passing null stores the JSON text null, which getUser parses back to null, so this also
     * clears the user.
     */
    fun setUser(user: User?) {
        BaseApplication.sharedPreference().edit().putString("user", Gson().toJson(user)).commit()
    }

    /**
     * A fresh Gson parses the stored text on every call, so each call returns a new User instance.
     */
    fun getUser(): User? {
        val str = BaseApplication.sharedPreference().getString("user", null);
        return str?.let { Gson().fromJson(str, User::class.java) };
    }

    fun setConfigInfo(info: ConfigInfo?) {
        BaseApplication.sharedPreference().edit().putString("configInfo", Gson().toJson(info)).commit()
    }

    fun getConfigInfo(): ConfigInfo? {
        val str = BaseApplication.sharedPreference().getString("configInfo", null);
        return str?.let { Gson().fromJson(str, ConfigInfo::class.java) };
    }

    fun setRtm(rtm: RtmGateWayDataIpModel?) {
        BaseApplication.sharedPreference().edit().putString("rtm", Gson().toJson(rtm)).commit()
    }

    fun getRtm(): RtmGateWayDataIpModel? {
        val str = BaseApplication.sharedPreference().getString("rtm", null);
        return str?.let { Gson().fromJson(str, RtmGateWayDataIpModel::class.java) };
    }
}
