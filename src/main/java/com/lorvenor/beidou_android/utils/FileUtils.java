package com.lorvenor.beidou_android.utils;

import android.os.Handler;

import com.lorvenor.aiclass.AiClassActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtils {

    /**
     * Makes the folder, and the folders above it, where missing; answers the folder.
     */
    public static File createFolder(File folder) {
        // The result of mkdirs is not checked; the folder is answered either way.
        folder.mkdirs();
        return folder;
    }

    /**
     * Makes the empty file where missing.
     */
    public static void createFile(String path) {
        try {
            // An existing file is left as it is; a failure is only logged.
            new File(path).createNewFile();
        } catch (IOException e) {
            LogUtils.d("FileUtils", "could not make " + path + ": " + e);
        }
    }

    /**
     * Deletes the folder and all it holds.
     */
    public static void deleteDirectory(String path) {
        // listFiles answers null for a plain file or an unreadable folder; the path itself is
        // still deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getPath());
                } else {
                    child.delete();
                }
            }
        }
        // Deleting the folder works only once every child is gone; failed deletes are not
        // reported.
        new File(path).delete();
    }

    /**
     * On a thread of its own: downloads the AI lesson's resource zip into baseDir/HOHODRAW, unpacks
     * it into baseDir/HOHODRAW/aiclass (the folder AiClassActivity reads), then sends the handler
     * AiClassActivity.DownloadFile. A failed download sends nothing.
     */
    public static void downloadZipFile(String baseDir, String zipUrl, Handler handler) {
        // The network read runs here because network calls on the main thread throw.
        new Thread(() -> {
            File folder = new File(baseDir, "HOHODRAW");
            File zip = new File(folder, "aiclass.zip");
            try {
                folder.mkdirs();
                // Both streams close before unzip reads the file.
                try (InputStream in = new URL(zipUrl).openStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    // read answers -1 at the end; with a non-empty buffer it never answers 0.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                new ZipFileUtils().unzip(zip, new File(folder, "aiclass"));
                zip.delete();
                // Sent from this thread; the handler's looper decides where it is handled.
                handler.sendEmptyMessage(AiClassActivity.DownloadFile);
            } catch (IOException e) {
                LogUtils.d("FileUtils", "download of " + zipUrl + " failed: " + e);
            }
        }).start();
    }
}
