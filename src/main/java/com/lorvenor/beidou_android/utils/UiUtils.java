package com.lorvenor.beidou_android.utils;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UiUtils {

    /**
     * The countdown sits small at the top of the screen, without dimming it, and leaves the rest
     * of the screen to take touches.
     */
    public static void resetTimeDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // No dimming, so the class stays visible under the countdown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the dialog go to the window behind instead of being held by the dialog.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
}
