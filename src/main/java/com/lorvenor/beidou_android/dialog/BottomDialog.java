/*
 * Builds a chooser dialog pinned to the bottom of the screen with camera, album and cancel buttons
 * from the view_dialog_image layout. It is sized to the full screen width and to the layout's own
 * measured height. getInstance creates and wires everything in one step; callers then attach the
 * camera and album listeners with the chainable setters and call show. The camera and album
 * buttons each close the dialog first and then forward the click to their listener, while cancel
 * only closes it.
 */
package com.lorvenor.beidou_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

/**
 * 自定义BottomDialog
 */
public class BottomDialog {
    private Dialog mDialog;
    private TextView btn_camera;
    private TextView btn_album;
    private TextView btn_cancel;

    private View.OnClickListener cameraClickListener;
    private View.OnClickListener albumClickListener;
    private View.OnClickListener clearClickListener;

    /**
     * Returns a fully built dialog that is not yet shown and has no listeners attached.
     */
    public static BottomDialog getInstance(Context context) {
        return new BottomDialog().create(context);
    }

    private BottomDialog create(Context context) {
        mDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_image, null);
        mDialog.setContentView(root);

        btn_camera = mDialog.findViewById(R.id.btn_camera);
        btn_album = mDialog.findViewById(R.id.btn_album);
        btn_cancel = mDialog.findViewById(R.id.btn_cancel);

        // The listener is read at click time with no null check, so setCameraClickListener must
        // have been called before this button is tapped.
        btn_camera.setOnClickListener(v -> {
            disMiss();
            cameraClickListener.onClick(v);
        });

        btn_album.setOnClickListener(v -> {
            disMiss();
            albumClickListener.onClick(v);
        });

        btn_cancel.setOnClickListener(v -> disMiss());

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring with spec 0 (UNSPECIFIED) lets the layout report its natural height, which
        // becomes the window height below.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void disMiss() {
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        mDialog.dismiss();
    }

    public boolean isShow() {
        if (mDialog == null || !mDialog.isShowing()) {
            return false;
        }
        return mDialog.isShowing();
    }

    /**
     * Does nothing if the dialog is already showing, so repeated calls do not show it again.
     */
    public void show() {
        if (mDialog == null || mDialog.isShowing()) {
            return;
        }
        mDialog.show();
    }

    public BottomDialog setCameraClickListener(View.OnClickListener listener) {
        cameraClickListener = listener;
        return this;
    }

    public BottomDialog setAlbumClickListener(View.OnClickListener listener) {
        albumClickListener = listener;
        return this;
    }
}
