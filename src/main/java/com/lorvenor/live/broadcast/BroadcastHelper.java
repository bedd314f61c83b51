package com.lorvenor.live.broadcast;

import android.content.Intent;

import com.lorvenor.beidou_android.base.BaseApp;

public class BroadcastHelper {
    /**
     * The app-wide "EXIT" broadcast: each screen that hears it closes.
     */
    public static void sendExit() {
        // Returns at once; screens close when their receivers run.
        BaseApp.getInstance().sendBroadcastAsync(new Intent("EXIT"));
    }
}
