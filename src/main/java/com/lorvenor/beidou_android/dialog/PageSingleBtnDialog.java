/*
 * Builds a one-button dialog step by step. getInstance makes a new dialog each time, the setters
 * fill in its views and return it for chaining, and show displays it.
 */
package com.lorvenor.beidou_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

/**
 * A dialog with a title, a text and one button that closes it.
 */
public class PageSingleBtnDialog {
    private final Dialog mDialog;

    private PageSingleBtnDialog(Context context) {
        // The dialog_page_single_btn layout must hold tv_dialog_title, tv_dialog_content and
        // btn_dialog, which the setters below look up.
        mDialog = new Dialog(context, R.style.cooper_uikit_dialog_theme);
        mDialog.setContentView(R.layout.dialog_page_single_btn);
    }

    public static PageSingleBtnDialog getInstance(Context context) {
        return new PageSingleBtnDialog(context);
    }

    public PageSingleBtnDialog setTitleText(String title) {
        ((TextView) mDialog.findViewById(R.id.tv_dialog_title)).setText(title);
        return this;
    }

    public PageSingleBtnDialog setContentText(String content) {
        ((TextView) mDialog.findViewById(R.id.tv_dialog_content)).setText(content);
        return this;
    }

    public PageSingleBtnDialog setBtnListener(View.OnClickListener listener) {
        // The dialog closes first and then the caller's listener runs.
        mDialog.findViewById(R.id.btn_dialog).setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
