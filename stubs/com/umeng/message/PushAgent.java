// Stand-in for Umeng push (com.umeng.umsdk:push): the served classes are rejected by the JVM
// verifier, and there is no push service here, so registration always reports a failure.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent sInstance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public void onAppStart() {
    }
}
