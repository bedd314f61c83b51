/*
 * An event with an integer tag and an optional DownloadFileBean payload, which a subscriber can
 * pick out by tag.
 */
package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.DownloadFileBean;
import com.lorvenor.beidou_android.event.IBus;

public class DownloadFileEvent implements IBus.IEvent {
    private DownloadFileBean bean;
    private int tag = 0;

    /**
     * With this constructor, getBean returns null until setBean is called.
     */
    public DownloadFileEvent(int tag) {
        this.tag = tag;
    }

    public DownloadFileEvent(int tag,DownloadFileBean bean) {
        this.tag = tag;
        this.bean = bean;
    }

    public DownloadFileBean getBean() {
        return bean;
    }

    public void setBean(DownloadFileBean bean) {
        this.bean = bean;
    }

    @Override
    public int getTag() {
        return tag;
    }
}
