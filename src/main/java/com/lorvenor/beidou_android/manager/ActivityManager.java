package com.lorvenor.beidou_android.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open activities, newest on top.
 */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.push(activity);
    }

    public void popActivity(Activity activity) {
        // Removes the activity wherever it sits in the stack; an activity not in the stack changes
        // nothing.
        mActivities.remove(activity);
    }

    /**
     * The newest activity, or null when none is open.
     */
    public Activity getActivity() {
        // The top of the stack is the activity pushed last.
        return mActivities.isEmpty() ? null : mActivities.peek();
    }

    public void finishAllActivity() {
        // Pops as it goes, so the stack ends empty. Activities already finishing are not finished
        // again.
        while (!mActivities.isEmpty()) {
            Activity activity = mActivities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
