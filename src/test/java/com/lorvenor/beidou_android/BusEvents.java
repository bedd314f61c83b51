/*
 * Collects every event posted on the app's bus from construction until close(), so tests can ask
 * whether an event with a given tag arrived. Use it in try-with-resources so it is always
 * unregistered.
 */
package com.lorvenor.beidou_android;

import com.lorvenor.beidou_android.event.BusProvider;
import com.lorvenor.beidou_android.event.IBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears every event on the app's bus while registered.
 */
public class BusEvents implements AutoCloseable {
    /**
     * A copy-on-write list lets a posting thread add events while a test iterates over them.
     */
    public final List<IBus.IEvent> events = new CopyOnWriteArrayList<>();

    public BusEvents() {
        BusProvider.getBus().register(this);
    }

    @Subscribe
    public void onEvent(IBus.IEvent event) {
        events.add(event);
    }

    public boolean heard(int tag) {
        for (IBus.IEvent event : events) {
            if (event.getTag() == tag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        BusProvider.getBus().unregister(this);
    }
}
