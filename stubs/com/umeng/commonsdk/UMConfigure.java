// Stand-in for Umeng's common SDK (com.umeng.umsdk:common): the served jar's classes are rejected
// by the JVM verifier, and Umeng's analytics and push service can't be reached from here. It takes
// the calls the app makes and does nothing with them.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
