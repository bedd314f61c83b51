package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.js.ClassModel;
import com.lorvenor.beidou_android.event.IBus;

/**
 * The page asks to join a class: tag 10026 for the live class, 10029 for the live video.
 */
public class ObtainRtmEventNew implements IBus.IEvent {
    /**
     * Kept per instance, because one class serves 10026 and 10029.
     */
    private int tag;
    private ClassModel joinClassModel;

    public ObtainRtmEventNew(int tag, ClassModel joinClassModel) {
        this.tag = tag;
        this.joinClassModel = joinClassModel;
    }

    public ClassModel getJoinClassModel() {
        return joinClassModel;
    }

    @Override
    public int getTag() {
        return tag;
    }
}
