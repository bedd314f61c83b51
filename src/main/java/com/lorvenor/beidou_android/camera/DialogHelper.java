/*
 * Shows toasts and a single progress dialog for the activity it was built with.
 */
package com.lorvenor.beidou_android.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Toasts and a progress dialog over one activity.
 */
public class DialogHelper {

    private final Activity mActivity;
    private ProgressDialog mProgressDialog;

    public DialogHelper(Activity activity) {
        mActivity = activity;
    }

    public void toast(String str, int duration) {
        Toast.makeText(mActivity, str, duration).show();
    }

    public void showProgressDialog(String str) {
        // The dialog is made once and reused, so repeated calls change the message of the same
        // dialog. The back key cannot dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(str);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never shown or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
