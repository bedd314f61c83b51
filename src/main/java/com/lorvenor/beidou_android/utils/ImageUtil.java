package com.lorvenor.beidou_android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.lorvenor.beidou_android.event.BusProvider;
import com.lorvenor.beidou_android.event.js2native.CommonEvent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Saves the bitmap as a JPEG named by the time into the folder; its path, or "" when it could
     * not be written.
     */
    public static String savePicToSdcard(Bitmap bitmap, String dir) {
        // Named by the current milliseconds, so two saves in the same millisecond share one name.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; the answer of compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            // An empty string means failure; callers test for it.
            return "";
        }
    }

    /**
     * On a thread of its own: saves the page's image (a data: URL in base64 or an http(s) address)
     * into the pictures of the device, then posts 10021 (saved).
     */
    public static void savePicture(Context context, String image) {
        new Thread(() -> {
            ContentValues values = new ContentValues();
            // The bytes are written as they come, whatever their real format.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (image.startsWith("data:")) {
                    // Everything after the first comma is base64: "data:image/jpeg;base64,<data>"
                    // decodes <data>.
                    out.write(Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT));
                } else {
                    try (InputStream in = new URL(image).openStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Posted from this thread, and only after every byte is written.
                BusProvider.getBus().post(new CommonEvent(10021));
            } catch (IOException | RuntimeException e) {
                LogUtils.d("ImageUtil", "save of the picture failed: " + e);
            }
        }).start();
    }
}
