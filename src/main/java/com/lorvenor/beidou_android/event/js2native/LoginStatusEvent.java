package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.event.IBus;

/**
 * The page's word on the login: type 1 asks for a token refresh, 2 and 4 for a logout.
 */
public class LoginStatusEvent implements IBus.IEvent {
    private int type;

    public LoginStatusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int getTag() {
        // Matches case 1006 in JsBridge.
        return 1006;
    }
}
