/*
 * Holds three integer result codes as shared static constants, with no logic.
 */
package com.lorvenor.beidou_android.constant;

public class Constants {
    public static final int CODE_SUCCESS = 0; //成功
    public static final int CODE_EXPIRED = 900001; //授权失效
    public static final int CODE_ERROR = 900002; //错误
}
