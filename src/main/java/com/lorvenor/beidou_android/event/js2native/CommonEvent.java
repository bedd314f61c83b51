package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.event.IBus;

/**
 * An event that carries nothing but its tag.
 */
public class CommonEvent implements IBus.IEvent {
    private final int tag;

    /**
     * Any tag is accepted; JsBridge uses this for tags with no data.
     */
    public CommonEvent(int tag) {
        this.tag = tag;
    }

    @Override
    public int getTag() {
        return tag;
    }
}
