/*
 * Wraps a Dialog that shows two lines of text and a cancel button, in the BottomDialog style.
 * getInstance inflates the layout and finds its views, so the chained setters can be called
 * straight after it. show and disMiss act only when the dialog is not already in the state they
 * aim for, so extra calls do nothing.
 */
package com.lorvenor.beidou_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

public class BottomInfoDialog {
    private Dialog mDialog;
    private TextView btn_cancel;
    private TextView tv_info, tv_info2;

    public static BottomInfoDialog getInstance(Context context) {
        // Each call builds a new dialog; nothing is shared between instances.
        return new BottomInfoDialog().create(context);
    }

    private BottomInfoDialog create(Context context) {
        // 创建Dialog 对象，该对象可以调用 dismiss() 方法隐藏dialog
        mDialog = new Dialog(context, R.style.BottomDialog);
        // 填充对话框的布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_info, null);
        // The layout is inflated with no parent, so the dialog window, not the layout's root
        // params, sets its size.
        mDialog.setContentView(root);
        btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        tv_info = mDialog.findViewById(R.id.tv_info);
        tv_info2 = mDialog.findViewById(R.id.tv_info2);
        // The cancel button closes this dialog only.
        btn_cancel.setOnClickListener(v -> disMiss());
        return this;
    }

    public BottomInfoDialog setInfo(String info) {
        tv_info.setText(info);
        return this;
    }

    public BottomInfoDialog setInfo2(String info) {
        tv_info2.setText(info);
        return this;
    }

    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        if (mDialog != null && mDialog.isShowing()) {
            // Reached only when isShowing is already true, so this returns true.
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

}
