/*
 * Keeps the login state in the token held by the SP singleton. A user counts as logged in only
 * while that token is non-empty.
 */
package com.lorvenor.beidou_android.utils;

import com.lorvenor.beidou_android.base.SP;

public class UserHelper {
    /**
     * 保存用户token
     */
    public static void saveUserToken(String token) {
        SP.INSTANCE.setToken(token);
    }
    /**
     * 获取用户token
     */
    public static String userToken() {
        return SP.INSTANCE.getToken();
    }
    /**
     * 判断是否已登陆
     */
    public static boolean login() {
        return StringUtils.isNotEmpty(userToken());
    }
    /**
     * 用户注销清除用户信息
     */
    public static void logout() {
        // An empty token, not null, is stored, so login() reports false after logout.
        SP.INSTANCE.setToken("");
        SP.INSTANCE.setRefreshToken("");
        SP.INSTANCE.setUser(null);
    }
}
