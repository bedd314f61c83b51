/*
 * Resolves and creates an app folder on external storage and a set of cache subfolders under the
 * app's external cache directory. The app folder path is held in a static field: it can be set
 * explicitly, otherwise it is built once from the package name and reused. Cache getters all go
 * through getExternalCacheDir, which picks the system cache directory or a fallback under
 * Android/data and marks a newly created folder with a .nomedia file. Each named subfolder is
 * created on first request.
 */
package com.lorvenor.beidou_android.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 方便管理sdcard文件
 */
public class StorageHelper {

    /**
     * Shared store path; once set, either by setSDCardStorePath or by the first
     * makeSDCardStorePath call, later calls reuse it.
     */
    private static String sSDCardStorePath;

    public static String getSDCardStorePath(Context ctx) {
        return getSDCardStoreDir(ctx).getAbsolutePath();
    }

    /**
     * Parent folder name joined between the external storage root and the app name.
     */
    private static String PARENT_SHORT_PATH = "/HJApp";

    public static void setSDCardStorePath(String sDCardStorePath) {
        // An empty or null argument is ignored, so the current or default path stays in force.
        if (!TextUtils.isEmpty(sDCardStorePath)) {
            sSDCardStorePath = sDCardStorePath;
        }
    }

    public static File getSDCardStoreDir(Context ctx) {
        String sdcardStorePath = makeSDCardStorePath(ctx);
        File sdCardStoreDir = new File(sdcardStorePath);
        // The folder is created only when missing, and the File returned by FileUtils.createFolder
        // replaces the one built here.
        if (!sdCardStoreDir.exists()) {
            sdCardStoreDir = FileUtils.createFolder(sdCardStoreDir);
        }
        return sdCardStoreDir;
    }

    private static String makeSDCardStorePath(Context ctx) {
        if (TextUtils.isEmpty(sSDCardStorePath)) {
            final String packageName = ctx.getPackageName();
            String appName;
            // Keeps the text after the last dot as the folder name, e.g.
            // "com.lorvenor.beidou_android" gives "beidou_android"; a name with no dot is used
            // whole.
            final int dot = packageName.lastIndexOf('.');
            if (dot >= 0) {
                appName = packageName.substring(dot + 1);
            } else {
                appName = packageName;
            }

            // E.g. gives "<external storage root>/HJApp/beidou_android"; the result is cached, so
            // a later package-name change has no effect here.
            sSDCardStorePath = Environment.getExternalStorageDirectory().getAbsolutePath() + PARENT_SHORT_PATH + "/" + appName;
        }
        return sSDCardStorePath;
    }


    public static File getExternalCacheDir(Context context) {
        File file = null;
        // The system cache directory is asked for only when AndroidSystemUtils.hasFroyo() is true.
        if (AndroidSystemUtils.hasFroyo()) {
            file = context.getExternalCacheDir();
        }
        // Falls back to "/Android/data/<package>" under the external storage root when the system
        // gives no directory.
        if (file == null) {
            final String cacheDir = "/Android/data/" + context.getPackageName();
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDir);
        }
        // A newly created folder gets an empty .nomedia file so the media scanner skips its
        // contents.
        if (file != null && !file.exists()) {
            FileUtils.createFolder(file);
            FileUtils.createFile(file.getAbsolutePath() + "/" + ".nomedia");
        }
        return file;
    }

    public static String getExternalCachePath(Context context) {
        File file = getExternalCacheDir(context);
        return file.getAbsolutePath();
    }

    public static File getExternalFilesDir(Context context) {
        // Passing null asks for the root of the app's external files directory rather than a typed
        // subfolder.
        return context.getExternalFilesDir(null);
    }

    public static String getExternalFilesPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }


    public static String getExternalImageCachePath(Context context) {
        File file = getExternalImageCacheDir(context);
        return file.getAbsolutePath();

    }

    public static File getExternalImageCacheDir(Context context) {
        // Same pattern for each cache subfolder getter: join the cache path with a fixed name
        // (image, object, data, audio, video or app) and create it when missing.
        File file = new File(getExternalCachePath(context) + File.separator + "image");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getExternalObjectCachePath(Context context) {
        File file = getExternalObjectCacheDir(context);
        return file.getAbsolutePath();

    }

    public static File getExternalObjectCacheDir(Context context) {
        File file = new File(getExternalCachePath(context) + File.separator + "object");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getExternalDataCachePath(Context context) {
        File file = getExternalDataCacheDir(context);
        return file.getAbsolutePath();

    }

    public static File getExternalDataCacheDir(Context context) {
        File file = new File(getExternalCachePath(context) + File.separator + "data");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getExternalAudioCachePath(Context context) {
        File file = getExternalAudioCacheDir(context);
        return file.getAbsolutePath();

    }

    public static File getExternalAudioCacheDir(Context context) {
        File file = new File(getExternalCachePath(context) + File.separator + "audio");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getExternalVideoCachePath(Context context) {
        File file = getExternalVideoCacheDir(context);
        return file.getAbsolutePath();

    }

    public static File getExternalVideoCacheDir(Context context) {
        File file = new File(getExternalCachePath(context) + File.separator + "video");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static File getExternalAppCacheDir(Context context) {
        File file = new File(getExternalCachePath(context) + File.separator + "app");
        if (!file.exists()) {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getExternalAppCachePath(Context context) {
        File file = getExternalAppCacheDir(context);
        return file.getAbsolutePath();
    }
}
