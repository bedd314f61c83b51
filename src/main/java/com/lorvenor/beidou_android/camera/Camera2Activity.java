/*
 * Shows the camera preview and, when the button is pressed, saves one frame as a photo.
 * CameraManager is set up in onCreate, and its driver is opened and previewed once the surface
 * exists. A button press asks CameraManager for a preview frame, which comes back to mHandler as
 * an MSG_FRAME message. savePhoto turns that NV21 frame into an upright bitmap, writes it under
 * the cache folder "camera", and finishes with its path as the result.
 */
package com.lorvenor.beidou_android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.lorvenor.beidou_android.R;

import java.io.File;
import java.io.IOException;

/**
 * The in-app camera: a preview, and a button that takes the next preview frame as the photo. It
 * ends with RESULT_OK and the extra "thumbPath", the path of the JPEG it wrote.
 */
public class Camera2Activity extends CameraBaseActivity implements SurfaceHolder.Callback {

    private static final int MSG_FRAME = 1;

    /**
     * Bound to the main looper, so savePhoto and its finish run on the UI thread. The message
     * carries the NV21 bytes in obj, the width in arg1 and the height in arg2, matching
     * savePhoto's parameters.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME) {
                savePhoto((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        // Must run before the CameraManager.get() calls that the surface callbacks and the button
        // make.
        CameraManager.init();
        SurfaceView surfaceView = findViewById(R.id.sv_camera);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.btn_take).setOnClickListener(v -> CameraManager.get().requestPreviewFrame(mHandler, MSG_FRAME));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (CameraManager.get().openDriver(holder)) {
                CameraManager.get().startPreview();
                return;
            }
        } catch (IOException ignored) {
        }
        // Reached when openDriver answers false or throws; with no camera the screen closes.
        toast(getString(R.string.camera_unavailable), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    /**
     * The frame as a JPEG, turned upright as the preview shows it (90 degrees).
     */
    private void savePhoto(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                // NV21 stores the full Y plane first, then one interleaved V,U pair for each 2x2
                // block. With width 4 and height 2, pixel (3,0) reads chroma at 8 + 0 + 2 = 10: V
                // is at 10 and U is at 11.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[chroma] & 0xff) - 128, u = (nv21[chroma + 1] & 0xff) - 128;
                // The usual YUV-to-RGB factors. clamp keeps each channel within a byte before it
                // is shifted into R, G and B.
                argb[y * width + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // A 640x480 frame becomes a 480x640 photo.
        matrix.postRotate(90);
        Bitmap photo = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        try {
            String path = ImageUtils.saveToFile(new File(getCacheDir(), "camera").getPath(), true, photo);
            // The caller reads the written file's path from the "thumbPath" extra.
            setResult(Activity.RESULT_OK, new Intent().putExtra("thumbPath", path));
        } catch (IOException e) {
            // The activity still finishes below, but without the OK result.
            toast(getString(R.string.camera_unavailable), Toast.LENGTH_SHORT);
        }
        finish();
    }

    /**
     * Rounds, then limits to 0..255: 127.6 gives 128, 300.4 gives 255 and -3 gives 0.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
