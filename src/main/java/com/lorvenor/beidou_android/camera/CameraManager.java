/*
 * Holds the single shared camera handle and its open and preview state. init must run before get
 * returns an instance. A caller then opens the camera with openDriver and starts the preview;
 * while previewing it may request one preview frame, one autofocus result or a flash change, with
 * frame and focus results delivered to a Handler. stopPreview and closeDriver undo these steps in
 * reverse. mCamera and mPreviewing gate the camera operations, so calls made out of order return
 * false or do nothing instead of touching the camera.
 */
package com.lorvenor.beidou_android.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 功能：相机管理，提供open、stop、close等相机基本操作接口
 */
public final class CameraManager {
    /**
     * Null until openDriver succeeds and again after closeDriver; each method below checks it
     * first.
     */
    private Camera mCamera;
    private boolean mInitialized;
    /**
     * True only between a successful startPreview and a stopPreview or closeDriver; flash, frame
     * and focus requests are ignored outside that window.
     */
    private boolean mPreviewing;

    // camera预览回调
    private final PreviewCallback mPreviewCallback;
    // camera自动聚焦回调
    private final AutoFocusCallback mAutoFocusCallback;

    /**
     * Created lazily by init without locking; get returns null until init has run.
     */
    private static CameraManager sCameraManager;

    private CameraManager() {
        mPreviewCallback = new PreviewCallback();
        mAutoFocusCallback = new AutoFocusCallback();
    }

    /**
     * 创建CameraManager
     */
    public static void init() {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager();
        }
    }

    /**
     * 获取CameraManager
     */
    public static CameraManager get() {
        return sCameraManager;
    }

    /**
     * 开启相机
     *
     * @param holder
     * @return true 开启相机成功
     * @throws IOException
     */
    public boolean openDriver(SurfaceHolder holder) throws IOException {
        // A second call while the camera is already open returns false without reopening it.
        if (mCamera == null) {
            try {
                // Camera.open() opens the first back-facing camera and returns null on a device
                // without one, which falls through to false.
                mCamera = Camera.open();
                if (mCamera != null) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    mCamera.setParameters(parameters);
                    mCamera.setPreviewDisplay(holder);

                    if (!mInitialized) {
                        mInitialized = true;
                    }
                    Camera.Parameters large = mCamera.getParameters();
                    // Rotates the preview by 90 degrees for portrait display.
                    mCamera.setDisplayOrientation(90);
                    mCamera.setParameters(large);
                    return true;
                }
            } catch (Exception e) {
                // Any failure while opening is logged and reported as false, so the declared
                // IOException never leaves the method.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 关闭相机
     *
     * @return true 关闭成功
     */
    public boolean closeDriver() {
        if (mCamera != null) {
            try {
                // After release the flags and handle are reset, so a later openDriver can open
                // again and preview requests are refused.
                mCamera.release();
                mInitialized = false;
                mPreviewing = false;

                mCamera = null;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置闪光灯
     *
     * @param on true 打开闪光灯; false 关闭闪光灯
     * @return true 设置成功
     */
    public boolean setFlashLight(boolean on) {
        // Flash changes need an open, previewing camera; otherwise the result is false.
        if (mCamera != null && mPreviewing) {
            Camera.Parameters parameter = mCamera.getParameters();
            if (parameter == null) {
                return false;
            }

            List<String> flashModes = parameter.getSupportedFlashModes();
            // Check if camera flash exists
            if (flashModes == null || flashModes.size() == 0)
                return false;
            String currentMode = parameter.getFlashMode();
            if (on) {
                // Being in the requested mode already counts as success, and no parameters are
                // written.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(currentMode)) {
                    return true;
                }
                // Turn on the flash
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(parameter);
                    return true;
                }
            } else {
                // Turn off the flash
                if (Camera.Parameters.FLASH_MODE_OFF.equals(currentMode)) {
                    return true;
                }
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(parameter);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始预览
     *
     * @return true 预览成功
     */
    public boolean startPreview() {
        if (mCamera != null && !mPreviewing) {
            try {
                mCamera.startPreview();
                mPreviewing = true;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 停止预览
     *
     * @return true 停止预览成功
     */
    public boolean stopPreview() {
        if (mCamera != null && mPreviewing) {
            try {
                // The pending one-shot callback is cleared before stopping, and both handlers are
                // detached afterwards, so a frame or focus result that arrives late posts nothing.
                mCamera.setOneShotPreviewCallback(null);
                mCamera.stopPreview();
                mPreviewCallback.setHandler(null, 0);
                mAutoFocusCallback.setHandler(null, 0);
                mPreviewing = false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Asks the camera hardware to execute {@link Camera.PreviewCallback#onPreviewFrame(byte[], Camera)} for
     * the next preview frame.
     *
     * @param handler    The handler to send message to.
     * @param message    The what field of the message to be sent.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (mCamera != null && mPreviewing) {
            // Serves one frame only: onPreviewFrame clears its handler after posting, so callers
            // must call again for each further frame.
            mPreviewCallback.setHandler(handler, message);
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     *
     * @param handler The Handler to notify when the autofocus completes.
     * @param message The message to deliver.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (mCamera != null && mPreviewing) {
            mAutoFocusCallback.setHandler(handler, message);
            try {
                // autoFocus throws a RuntimeException if it cannot start; that is only logged, and
                // no result message is sent.
                mCamera.autoFocus(mAutoFocusCallback);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call Callback on completion of autofocusing
     */
    class AutoFocusCallback implements Camera.AutoFocusCallback {

        /**
         * Each focus result is posted this many milliseconds after focusing completes.
         */
        private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
        private Handler mAutoFocusHandler;
        private int mAutoFocusMessage;

        void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
            this.mAutoFocusHandler = autoFocusHandler;
            this.mAutoFocusMessage = autoFocusMessage;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (mAutoFocusHandler != null) {
                // obj carries the success flag as a Boolean, and clearing the handler limits
                // delivery to one message per requestAutoFocus.
                Message message = mAutoFocusHandler.obtainMessage(mAutoFocusMessage, success);
                mAutoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                mAutoFocusHandler = null;
            }
        }

    }

    /**
     * Hands the next preview frame to the handler: what = the requested message, arg1 and arg2 =
     * the frame's width and height, obj = the frame (NV21).
     */
    class PreviewCallback implements Camera.PreviewCallback {

        private Handler mPreviewHandler;
        private int mPreviewMessage;

        void setHandler(Handler previewHandler, int previewMessage) {
            this.mPreviewHandler = previewHandler;
            this.mPreviewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mPreviewHandler != null) {
                // The preview size is read again from the camera parameters on every frame, not
                // cached.
                Camera.Size size = camera.getParameters().getPreviewSize();
                mPreviewHandler.obtainMessage(mPreviewMessage, size.width, size.height, data).sendToTarget();
                mPreviewHandler = null;
            }
        }
    }
}
