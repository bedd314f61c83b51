package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {
    /**
     * True for a build whose manifest marks it debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        // Reads android:debuggable of the installed app, not a build constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
