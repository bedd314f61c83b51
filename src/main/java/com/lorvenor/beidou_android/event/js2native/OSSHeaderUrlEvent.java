package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.js.UserHeaderImgModel;
import com.lorvenor.beidou_android.event.IBus;

/**
 * The uploaded avatar's key and URL, for the page's function named by method. The tag answers the
 * avatar upload (10009) as 10031 answers the work upload (10030).
 */
public class OSSHeaderUrlEvent implements IBus.IEvent {
    /**
     * The name of the page's JavaScript function; H5BaseFragment calls it as method(json of
     * model).
     */
    public String method;
    public UserHeaderImgModel model;

    public OSSHeaderUrlEvent(String method, UserHeaderImgModel model) {
        this.method = method;
        this.model = model;
    }

    @Override
    public int getTag() {
        // 10010, not the request tag 10009; the page gets the answer through method.
        return 10010;
    }
}
