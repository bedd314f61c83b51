/*
 * Each vendor method builds one intent aimed at that vendor's permission screen and hands it to
 * start. start launches it, and if no activity on the device answers the intent it opens the
 * app-details intent from getAppDetailSettingIntent instead. The fallback therefore covers devices
 * of other brands and vendor builds that lack the screen.
 */
package com.lorvenor.beidou_android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the screen where the user grants this app its permissions: the vendor's own where there
 * is one, else the app's details in the system settings.
 */
public class PermissionUtils {

    public static void gotoMiuiPermission(Activity activity) {
        // A MIUI action; the screen learns which app to show from the package name in the
        // "extra_pkgname" extra.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        start(activity, intent);
    }

    public static void gotoMeizuPermission(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        start(activity, intent);
    }

    public static void gotoHuaweiPermission(Activity activity) {
        Intent intent = new Intent();
        // An explicit component, so it resolves only where that package and activity are
        // installed; elsewhere start falls back.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        start(activity, intent);
    }

    public static Intent getAppDetailSettingIntent(Context context) {
        // The data URI is "package:" plus the package name, for example "package:com.example.app",
        // which picks the app the details screen shows.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    private static void start(Activity activity, Intent vendorIntent) {
        try {
            activity.startActivity(vendorIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(getAppDetailSettingIntent(activity));
        }
    }
}
