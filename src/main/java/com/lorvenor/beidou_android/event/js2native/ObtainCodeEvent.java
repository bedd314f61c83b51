package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.event.IBus;

/**
 * The SMS code countdown has ended: a new code may be asked for.
 */
public class ObtainCodeEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        // A fixed tag with no data.
        return 1003;
    }
}
