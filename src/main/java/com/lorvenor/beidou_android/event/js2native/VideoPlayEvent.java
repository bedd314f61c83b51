/*
 * Carries the page's request to play a lesson on the bus.
 */
package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.js.VideoModel;
import com.lorvenor.beidou_android.event.IBus;

/**
 * The page asks to play a recorded lesson.
 */
public class VideoPlayEvent implements IBus.IEvent {
    private VideoModel videoModel;

    public VideoPlayEvent(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    @Override
    public int getTag() {
        // Matches the 10016 case in JsBridge.toEvent.
        return 10016;
    }
}
