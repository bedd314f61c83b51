/*
 * An event with an integer tag that the receiver can use to tell its meaning apart, plus an
 * optional AIClassBean payload.
 */
package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.js.AIClassBean;
import com.lorvenor.beidou_android.event.IBus;

public class AiClassEvent implements IBus.IEvent {
    private AIClassBean aiClassBean;
    /**
     * Defaults to 0, but both constructors overwrite it.
     */
    private int tag = 0;

    /**
     * With this constructor the bean stays null until setAiClassBean is called.
     */
    public AiClassEvent(int tag) {
        this.tag = tag;
    }

    public AiClassEvent(int tag, AIClassBean aiClassBean) {
        this.tag = tag;
        this.aiClassBean = aiClassBean;
    }

    public AIClassBean getAiClassBean() {
        return aiClassBean;
    }

    public void setAiClassBean(AIClassBean aiClassBean) {
        this.aiClassBean = aiClassBean;
    }

    @Override
    public int getTag() {
        return tag;
    }
}
