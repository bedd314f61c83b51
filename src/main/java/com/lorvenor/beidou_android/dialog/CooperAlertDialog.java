/*
 * Shows an alert dialog with confirm and cancel buttons, an optional title, message and content,
 * and a divider line under the title, all set through a chained Builder. Builder.create hands
 * itself to the constructor, which inflates the layout and applies each setting at once. The
 * builder is kept so the button handlers can read its listener when clicked. The back key and
 * outside taps do not close the dialog. Each button either reports to the listener's matching
 * method or, when no listener is set, simply dismisses the dialog.
 */
package com.lorvenor.beidou_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

public class CooperAlertDialog extends Dialog {
    /**
     * dialogListener is read from here on each click, so calling setDialogListener after create
     * still takes effect.
     */
    private Builder builder;
    private TextView titleTextView;
    private TextView messageTextView;
    private TextView contentTextView;
    private View titleLineView;
    private Button sureButton;
    private Button cancelButton;

    /**
     * Builds the whole view hierarchy here, so the dialog is ready to show as soon as create
     * returns.
     */
    public CooperAlertDialog(Context context, Builder builder) {
        super(context, R.style.cooper_uikit_dialog_theme);
        this.builder = builder;
        init(context);
    }

    /**
     * Order matters: requestWindowFeature has to come before setContentView, which is the last
     * step.
     */
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.cooper_uikit_dialog_alert, null);
        titleTextView = contentView.findViewById(R.id.titleTextView);
        messageTextView = contentView.findViewById(R.id.messageTextView);
        contentTextView = contentView.findViewById(R.id.contentTextView);
        sureButton = contentView.findViewById(R.id.sureButton);
        cancelButton = contentView.findViewById(R.id.cancelButton);
        titleLineView = contentView.findViewById(R.id.title_line);

        // Makes clickable spans in the message and content respond to taps without a visible
        // highlight.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setHighlightColor(Color.TRANSPARENT);
        contentTextView.setHighlightColor(Color.TRANSPARENT);

        //标题
        configTextView(context, titleTextView, builder.titleTextConfig);
        //信息
        configTextView(context, messageTextView, builder.messageTextConfig);
        //内容
        configTextView(context, contentTextView, builder.contentTextConfig);
        //标题线
        if (builder.showTitleLine) {
            // The line stays hidden unless setShowTitleLine(true) was called. When shown, its
            // color comes from titleLineColor, a color resource id that defaults to
            // base_content_div_bg.
            titleLineView.setVisibility(View.VISIBLE);
            titleLineView.setBackgroundColor(context.getResources().getColor(builder.titleLineColor));
            // A margin of -1 keeps the layout's horizontal margins. Any other value, in pixels,
            // replaces the left and right margins while top and bottom stay as inflated, e.g. 24
            // gives 24 px on each side.
            if (builder.titleLineMargin != -1) {
                // The cast requires the line's parent in the layout to be a LinearLayout. The
                // params are changed in place before the view is first laid out.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleLineView.getLayoutParams();
                layoutParams.setMargins(builder.titleLineMargin, layoutParams.topMargin, builder.titleLineMargin, layoutParams.bottomMargin);
            }
        } else {
            titleLineView.setVisibility(View.GONE);
        }
        //确定按钮
        if (builder.sureTextConfig != null) {
            // Empty or null text falls back to tip_confirm, and the size and color below override
            // the layout only when they are not -1.
            if (!TextUtils.isEmpty(builder.sureTextConfig.text)) {
                sureButton.setText(builder.sureTextConfig.text);
            } else {
                sureButton.setText(R.string.tip_confirm);
            }
            if (builder.sureTextConfig.textSize != -1) {
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.sureTextConfig.textSize);
            }
            if (builder.sureTextConfig.textColor != -1) {
                sureButton.setTextColor(context.getResources().getColor(builder.sureTextConfig.textColor));
            }
        }
        //取消按钮
        if (builder.cancelTextConfig != null) {
            // Follows the same rules as the confirm button, with tip_cancel as the fallback label.
            if (!TextUtils.isEmpty(builder.cancelTextConfig.text)) {
                cancelButton.setText(builder.cancelTextConfig.text);
            } else {
                cancelButton.setText(R.string.tip_cancel);
            }
            if (builder.cancelTextConfig.textSize != -1) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.cancelTextConfig.textSize);
            }
            if (builder.cancelTextConfig.textColor != -1) {
                cancelButton.setTextColor(context.getResources().getColor(builder.cancelTextConfig.textColor));
            }
        }

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener decides whether to dismiss, and the dialog is passed to it as a
                // DialogInterface for that purpose.
                if (builder.dialogListener != null) {
                    builder.dialogListener.onPositive(CooperAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the confirm handler but calls onNegative.
                if (builder.dialogListener != null) {
                    builder.dialogListener.onNegative(CooperAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(contentView);

    }

    /**
     * Hides the view with GONE for empty or null text. Otherwise it shows the text and applies the
     * pixel size and color resource only when they are not -1, e.g. size -1 keeps the layout's
     * size.
     */
    private void configTextView(Context context, TextView textView, CooperDialogTextConfig textConfig) {
        if (!TextUtils.isEmpty(textConfig.text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textConfig.text);
            if (textConfig.textSize != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textConfig.textSize);
            }
            if (textConfig.textColor != -1) {
                textView.setTextColor(context.getResources().getColor(textConfig.textColor));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Both methods receive the dialog, so the listener must dismiss it itself when it should
     * close.
     */
    public interface OnDialogListener {

        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /**
     * Setters store values and return this for chaining, and no view is touched until create.
     */
    public static class Builder {
        CooperDialogTextConfig titleTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig messageTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig contentTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig sureTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig cancelTextConfig = new CooperDialogTextConfig();

        OnDialogListener dialogListener;

        /**
         * Defaults: the divider is hidden, margin -1 means keep the layout margins, and the color
         * is given as a resource id.
         */
        boolean showTitleLine = false;
        int titleLineMargin = -1;
        int titleLineColor = R.color.base_content_div_bg;


        public Builder setTitle(CharSequence text) {
            this.titleTextConfig.text = text;
            return this;
        }

        public Builder setTitleTextSize(float size) {
            this.titleTextConfig.textSize = size;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextConfig.textColor = color;
            return this;
        }


        public Builder setMessage(CharSequence text) {
            this.messageTextConfig.text = text;
            return this;
        }

        public Builder setMessageTextSize(float size) {
            this.messageTextConfig.textSize = size;
            return this;
        }

        public Builder setMessageTextColor(int color) {
            this.messageTextConfig.textColor = color;
            return this;
        }

        public Builder setContent(CharSequence text) {
            this.contentTextConfig.text = text;
            return this;
        }

        public Builder setContentTextSize(float size) {
            this.contentTextConfig.textSize = size;
            return this;
        }

        public Builder setContentTextColor(int color) {
            this.contentTextConfig.textColor = color;
            return this;
        }

        public Builder setSureText(CharSequence text) {
            this.sureTextConfig.text = text;
            return this;
        }

        public Builder setSureTextSize(float size) {
            this.sureTextConfig.textSize = size;
            return this;
        }

        public Builder setSureTextColor(int color) {
            this.sureTextConfig.textColor = color;
            return this;
        }

        public Builder setCancelText(CharSequence text) {
            this.cancelTextConfig.text = text;
            return this;
        }

        public Builder setCancelTextSize(float size) {
            this.cancelTextConfig.textSize = size;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextConfig.textColor = color;
            return this;
        }

        public Builder setDialogListener(OnDialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }

        public Builder setShowTitleLine(boolean showTitleLine) {
            this.showTitleLine = showTitleLine;
            return this;
        }

        public Builder setTitleLineMargin(int margin) {
            this.titleLineMargin = margin;
            return this;
        }

        public Builder setTitleLineColor(int color) {
            this.titleLineColor = color;
            return this;
        }

        /**
         * A new dialog is built on each call from the current settings.
         */
        public CooperAlertDialog create(Context context) {
            return new CooperAlertDialog(context, this);
        }
    }
}
