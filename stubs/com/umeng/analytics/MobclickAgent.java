// Stand-in for Umeng's analytics (com.umeng.umsdk:common): the served jar's classes are rejected
// by the JVM verifier, and no analytics service can be reached from here. Page visits go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
