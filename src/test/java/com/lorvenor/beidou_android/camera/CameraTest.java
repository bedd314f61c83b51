/*
 * Drives the camera and crop screens end to end. A captured preview frame must come back as a JPEG
 * file, and a cropped picture as a square of the requested size. The crop screen must close when
 * its storage root does not exist. Native graphics mode lets real bitmaps be encoded and decoded.
 */
package com.lorvenor.beidou_android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    @Test
    public void camera2ReturnsTheJpegItTook() throws Exception {
        Camera2Activity activity = Robolectric.buildActivity(Camera2Activity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.sv_camera);
        // Calls the surface callback directly so the screen carries on as it would once its
        // preview surface exists.
        activity.surfaceCreated(preview.getHolder());
        activity.findViewById(R.id.btn_take).performClick();

        // the camera hands over its next preview frame, as the hardware would
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        // The camera is read from CameraManager's private field by reflection, so its shadow can
        // be reached.
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame takes width times height times 3/2 bytes; a 640 by 480 preview, for
        // example, needs 460800.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        StandIns.idleUntil(activity::isFinishing, 5000);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(shadow.getResultIntent().getStringExtra("thumbPath"))) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, so these two bytes show the file is a JPEG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void cropReturnsASquareOfTheAskedSize() throws Exception {
        // The storage root is created first so the source PNG can be written into it.
        Environment.getExternalStorageDirectory().mkdirs();
        File picture = new File(Environment.getExternalStorageDirectory(), "wide.png");
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // SQUARE mode with a width and height of 120 asks for a 120-pixel square.
        Intent intent = new Intent().setData(Uri.fromFile(picture)).putExtra("mode", "SQUARE")
                .putExtra("width", 120).putExtra("height", 120);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The 300 by 200 source is rotated to 200 by 300 before cropping, and the result must
        // still be the asked square.
        activity.findViewById(R.id.rotateColockwise).performClick();
        activity.findViewById(R.id.crop).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(shadow.getResultIntent().getData().getPath())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertEquals(120, cropped.getWidth());
        assertEquals(120, cropped.getHeight());
        // The source is entirely red, so the centre pixel of any crop of it must be red.
        assertEquals(Color.RED, cropped.getPixel(60, 60));
    }

    @Test
    public void cropClosesWhenTheStorageRootIsMissing() throws Exception {
        File picture = new File(System.getProperty("java.io.tmpdir"), "crop-source.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Points external storage at a path that does not exist, made unique with nanoTime so that
        // no earlier run can have created it.
        ShadowEnvironment.setExternalStorageDirectory(new File(picture.getParentFile(), "unmounted-" + System.nanoTime() + "/sdcard").toPath());
        // No mode or size extras are given; the screen is expected to finish during setup.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent().setData(Uri.fromFile(picture))).setup().get();
        assertTrue(activity.isFinishing());
    }
}
