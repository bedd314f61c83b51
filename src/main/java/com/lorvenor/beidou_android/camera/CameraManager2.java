/*
 * Lazily created singleton that keeps a stack of open camera activities; close finishes each one
 * and then empties the stack.
 */
package com.lorvenor.beidou_android.camera;

import android.app.Activity;

import java.util.Stack;

public class CameraManager2
{
    private Stack<Activity> cameras = new Stack<Activity>();
    private static CameraManager2 mInstance;

    public static CameraManager2 getInst()
    {
        if (mInstance == null)
        {
            synchronized (CameraManager2.class)
            {
                if (mInstance == null)
                {
                    mInstance = new CameraManager2();
                }
            }
        }

        return mInstance;
    }

    public void close()
    {
        for (Activity camera : cameras)
        {
            try
            {
                // An error while finishing one activity is swallowed, so the rest still finish.
                camera.finish();
            }catch (Exception e)
            {
            }
        }
        // finish only schedules destruction, so removeActivity calls from onDestroy come after
        // this clear and find nothing.
        cameras.clear();
    }

    public void addActivity(Activity activity)
    {
        cameras.add(activity);
    }

    public void removeActivity(Activity activity)
    {
        cameras.remove(activity);
    }
}
