/*
 * Process-wide singleton that holds the application context, a LocalBroadcastManager for in-app
 * broadcasts, and the activity currently in front. onCreate must run before any broadcast method,
 * because the manager is null until then. Activity tracking combines a directly set current
 * activity with the stack in ActivityManager, and getCurrentActivity falls back to that stack. A
 * static Handler runs delayed tasks on the thread that last called setCurrentActivity, or on the
 * thread that loaded the class.
 */
package com.lorvenor.beidou_android.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvenor.beidou_android.manager.ActivityManager;

public class BaseApp {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile BaseApp sInstance;
    private static Handler sDispatcher = new Handler();
    /**
     * getInstance builds this class through its no-argument constructor, and any reflection
     * failure is rethrown as a RuntimeException.
     */
    private static Class<? extends BaseApp> sClazz = BaseApp.class;

    private Context               mContext;
    private LocalBroadcastManager mBroadcastManager;
    private Activity              mCurrentActivity;

    public static BaseApp getInstance() {
        if (sInstance == null)
            synchronized (BaseApp.class) {
                if (sInstance == null)
                    try {
                        sInstance = sClazz.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
            }
        return sInstance;
    }

    public void onCreate(Context context) {
        mContext = context;
        mBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public Context getContext() {
        return mContext;
    }

    void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        // Rebinds the dispatcher to the calling thread's Looper.
        sDispatcher = new Handler();
    }

    void pushCurrentActivity(Activity activity) {
        ActivityManager.getInstance().pushActivity(activity);
    }

    void releaseCurrentActivity(Activity activity) {
        // Cleared only when it matches, so releasing an older activity keeps a newer one as
        // current.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
        ActivityManager.getInstance().popActivity(activity);
    }

    public Activity getCurrentActivity() {
        if (mCurrentActivity != null)
            return mCurrentActivity;
        Activity activity = ActivityManager.getInstance().getActivity();
        if (activity != null) {
            return activity;
        }
        // Null when neither source has an activity.
        return null;
    }

    public static boolean runOnDispatcherDelay(Runnable action, long delay) {
        if (sDispatcher == null)
            return false;
        sDispatcher.postDelayed(action, delay);
        return true;
    }

    public void sendBroadcastAsync(Intent intent) {
        mBroadcastManager.sendBroadcast(intent);
    }

    public void unregisterLocalReceiver(BroadcastReceiver observer) {
        mBroadcastManager.unregisterReceiver(observer);
    }

    public void registerLocalReceiver(IntentFilter filter, BroadcastReceiver observer) {
        mBroadcastManager.registerReceiver(observer, filter);
    }

    public void finishAllActivities() {
        ActivityManager.getInstance().finishAllActivity();
    }

}
