package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    /**
     * 以最小的权限去访问url
     * 7.0以上用FileProvider.getUriForFile方法；
     * 7.0以下用Uri.parse("file://" + 你的路径)方法。
     */
    public static Uri getCompatUriFromFile(Context context, String file) {
        // A null or empty path returns null rather than a Uri.
        if (TextUtils.isEmpty(file)) return null;
        Uri uri;
        if (AndroidSystemUtils.hasN()) {
            // The authority is the package name plus ".fileProvider".
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(file));
        } else {
            uri = Uri.parse("file://" + file);
        }
        return uri;
    }

    public static String getDomainForUrl(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }

        String[] split = url.split("\\.");
        if (split.length > 2) {
            return "." + split[split.length - 2] + "." + split[split.length - 1];
        } else {
            return "." + url;
        }
    }

    public static String getHostForUrl(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf('/'));
        }

        String[] split = url.split("\\.");
        // Same reduction as getDomainForUrl without the leading dot: "a.b.example.com" gives
        // "example.com".
        if (split.length > 2) {
            return split[split.length - 2] + "." + split[split.length - 1];
        } else {
            return url;
        }
    }
}
