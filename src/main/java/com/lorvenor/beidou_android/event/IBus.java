package com.lorvenor.beidou_android.event;

/**
 * The app's event bus. Subscribers take IEvent and tell events apart by their tag.
 */
public interface IBus {

    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);

    /**
     * The tag tells events apart; one class may carry several tags.
     */
    interface IEvent {
        int getTag();
    }
}
