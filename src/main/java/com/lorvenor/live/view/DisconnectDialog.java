/*
 * Wraps a full-height dialog that holds a state text, a back button and a connect button. Tapping
 * connect puts the dialog into its connecting state and then runs the caller's listener.
 * setReConnect puts it back to the lost state with the button enabled. Tapping back dismisses the
 * dialog first and then runs the listener. isShow, show and dismiss pass straight through to the
 * wrapped Dialog.
 */
package com.lorvenor.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

/**
 * Shown while the class server connection is down: "back" leaves the class, "connect" tries
 * again. While a connection is being tried the connect button waits.
 */
public class DisconnectDialog {
    private final Dialog mDialog;
    private final TextView mState;
    private final Button mConnect;

    private DisconnectDialog(Context context) {
        mDialog = new Dialog(context, R.style.FullHeightDialog);
        mDialog.setContentView(R.layout.view_disconnect);
        // The back key and taps outside cannot close it, so it closes only through the back button
        // or dismiss().
        mDialog.setCancelable(false);
        mState = mDialog.findViewById(R.id.tv_disconnect_state);
        mConnect = mDialog.findViewById(R.id.btn_connect);
    }

    /**
     * Each call builds a new dialog, so no two callers share one.
     */
    public static DisconnectDialog getInstance(Context context) {
        return new DisconnectDialog(context);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        mDialog.findViewById(R.id.btn_back).setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
    }

    public void setOnConnectListener(View.OnClickListener listener) {
        mConnect.setOnClickListener(v -> {
            // Disabling the button before the listener runs keeps further taps from starting
            // another attempt while this one is under way.
            setConnectingState();
            listener.onClick(v);
        });
    }

    public void setConnectingState() {
        mState.setText(R.string.disconnect_connecting);
        mConnect.setEnabled(false);
    }

    public void setReConnect() {
        mState.setText(R.string.disconnect_lost);
        mConnect.setEnabled(true);
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
