/*
 * Shows a confirmation dialog with a single button, whose title, message, content and confirm
 * button are set through a chained Builder. Builder.create passes itself to the constructor, which
 * immediately inflates the layout and applies every setting. Later changes to the builder's text
 * settings therefore do not reach a dialog that was already created. The back key and outside taps
 * do not close the dialog. The confirm button either hands the dialog to the listener or, when no
 * listener is set, dismisses it.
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
import android.widget.TextView;

import com.lorvenor.beidou_android.R;

public class CooperAlertConfirmDialog extends Dialog {
    /**
     * Kept so the click handler can read dialogListener from it at click time.
     */
    private Builder builder;
    private TextView titleTextView;
    private TextView messageTextView;
    private TextView contentTextView;
    private Button sureButton;


    public CooperAlertConfirmDialog(Context context, Builder builder) {
        super(context, R.style.cooper_uikit_dialog_theme);
        this.builder = builder;
        init(context);
    }

    /**
     * Must finish with setContentView, because requestWindowFeature is only allowed before the
     * content is set.
     */
    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.cooper_uikit_dialog_alert_confirm, null);
        titleTextView = contentView.findViewById(R.id.titleTextView);
        messageTextView = contentView.findViewById(R.id.messageTextView);
        contentTextView = contentView.findViewById(R.id.contentTextView);
        sureButton = contentView.findViewById(R.id.sureButton);

        // Lets clickable spans in the message and content text react to taps, and the transparent
        // highlight hides the tap background.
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
        //确定按钮
        if (builder.sureTextConfig != null) {
            // Empty or null text falls back to the tip_confirm string rather than hiding the
            // button.
            if (!TextUtils.isEmpty(builder.sureTextConfig.text)) {
                sureButton.setText(builder.sureTextConfig.text);
            } else {
                sureButton.setText(R.string.tip_confirm);
            }
            // -1 is the unset marker; any other value is used as a pixel size, e.g. 42f sets 42 px
            // whatever the screen density.
            if (builder.sureTextConfig.textSize != -1) {
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.sureTextConfig.textSize);
            }
            // textColor holds a color resource id, not an ARGB value, so it is resolved through
            // the resources.
            if (builder.sureTextConfig.textColor != -1) {
                sureButton.setTextColor(context.getResources().getColor(builder.sureTextConfig.textColor));
            }
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog stays open until the listener dismisses it
                // through the DialogInterface it receives.
                if (builder.dialogListener != null) {
                    builder.dialogListener.onPositive(CooperAlertConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(contentView);

    }

    /**
     * Empty or null text hides the view with GONE so it takes no space; otherwise the text is
     * shown, and size or color override the layout only when they are not -1.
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
     * Receives the confirm tap along with the dialog itself, so the listener can call dismiss.
     */
    public interface OnDialogListener {

        void onPositive(DialogInterface dialog);

    }

    /**
     * Each setter changes one field and returns the builder for chaining. Every text config starts
     * with null text, size -1 and color -1, so unset parts are hidden or keep the layout defaults.
     */
    public static class Builder {
        CooperDialogTextConfig titleTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig messageTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig contentTextConfig = new CooperDialogTextConfig();
        CooperDialogTextConfig sureTextConfig = new CooperDialogTextConfig();

        OnDialogListener dialogListener;


        public Builder setTitle(String text) {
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

        public Builder setDialogListener(OnDialogListener dialogListener) {
            this.dialogListener = dialogListener;
            return this;
        }


        /**
         * Each call builds a new dialog from the current settings, so the builder can be reused.
         */
        public CooperAlertConfirmDialog create(Context context) {
            return new CooperAlertConfirmDialog(context, this);
        }
    }
}
