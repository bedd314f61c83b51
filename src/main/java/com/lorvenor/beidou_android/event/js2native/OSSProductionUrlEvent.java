/*
 * Carries a method string and a URL in public fields. getTag gives the same fixed tag, 10031, for
 * every instance.
 */
package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.event.IBus;

/**
 * OSS生产环境地址
 */
public class OSSProductionUrlEvent implements IBus.IEvent {
    public String method;
    public String url;

    public OSSProductionUrlEvent(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @Override
    public int getTag() {
        return 10031;
    }
}
