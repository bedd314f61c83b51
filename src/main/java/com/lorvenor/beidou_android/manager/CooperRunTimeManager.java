package com.lorvenor.beidou_android.manager;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class CooperRunTimeManager {

    private static final CooperRunTimeManager sInstance = new CooperRunTimeManager();

    private Context applicationContext;

    public static CooperRunTimeManager instance() {
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed, so no screen is held. It is null
        // until init.
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
