package com.lorvenor.beidou_android.interf;

import com.lorvenor.beidou_android.event.IBus;

/**
 * Takes the bus events that its host hands on.
 */
public interface EventInterface {
    /**
     * The event may be null; H5BaseFragment ignores a null event.
     */
    void onLocalEvent(IBus.IEvent event);
}
