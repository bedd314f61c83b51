package com.lorvenor.beidou_android.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The IBus of the app, over greenrobot's default EventBus; subscribers use its @Subscribe.
 */
public class BusProvider {

    private static final IBus sBus = new IBus() {
        @Override
        public void register(Object object) {
            EventBus.getDefault().register(object);
        }

        @Override
        public void unregister(Object object) {
            EventBus.getDefault().unregister(object);
        }

        @Override
        public void post(IEvent event) {
            EventBus.getDefault().post(event);
        }
    };

    public static IBus getBus() {
        return sBus;
    }
}
