package com.lorvenor.beidou_android.router;

import android.app.Activity;
import android.content.Intent;

import com.lorvenor.beidou_android.base.BaseConfig;

/**
 * Opens a screen from an activity: Router.newIntent(activity).to(Screen.class).launch(clearTask).
 */
public class Router {
    private final Activity from;
    /**
     * to must be called before launch.
     */
    private Class<?> to;

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity from) {
        return new Router(from);
    }

    public Router to(Class<?> to) {
        this.to = to;
        return this;
    }

    /**
     * With clearTask the screen opens as the only one of a new task, so back leaves the app. The
     * router animations of BaseConfig apply when they are set.
     */
    public void launch(boolean clearTask) {
        Intent intent = new Intent(from, to);
        if (clearTask) {
            // NEW_TASK and CLEAR_TASK together empty the task before the screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        from.startActivity(intent);
        // -1 means unset; the animation applies only when both are set. It must follow
        // startActivity to affect that change of screen.
        if (BaseConfig.ROUTER_ANIM_ENTER != -1 && BaseConfig.ROUTER_ANIM_EXIT != -1) {
            from.overridePendingTransition(BaseConfig.ROUTER_ANIM_ENTER, BaseConfig.ROUTER_ANIM_EXIT);
        }
    }
}
