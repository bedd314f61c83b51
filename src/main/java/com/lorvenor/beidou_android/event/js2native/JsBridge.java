package com.lorvenor.beidou_android.event.js2native;

import android.webkit.JavascriptInterface;

import com.lorvenor.beidou_android.bean.DownloadFileBean;
import com.lorvenor.beidou_android.bean.js.ClassModel;
import com.lorvenor.beidou_android.bean.js.ImageSaveModel;
import com.lorvenor.beidou_android.bean.js.VideoModel;
import com.lorvenor.beidou_android.event.BusProvider;
import com.lorvenor.beidou_android.event.IBus;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.socket.utils.JSONUtils;

/**
 * What the H5 pages call, as window.android.postMessage(tag, json): it posts on the bus the event
 * that the handler of that tag expects, with the JSON read into that event's bean. A tag whose
 * handler reads no data gets a CommonEvent; a call whose JSON is no such bean posts nothing.
 */
public class JsBridge {
    /**
     * The name the page reaches this object by: window.android.
     */
    public static final String NAME = "android";

    @JavascriptInterface
    public void postMessage(int tag, String json) {
        IBus.IEvent event = toEvent(tag, json);
        // Null comes only from a bean tag whose JSON gave no bean.
        if (event != null) {
            BusProvider.getBus().post(event);
        } else {
            LogUtils.d("JsBridge", "dropped " + tag + ": " + json);
        }
    }

    private static IBus.IEvent toEvent(int tag, String json) {
        switch (tag) {
            case 1006:
                // The JSON is read straight into the event itself.
                return JSONUtils.fromJsonString(json, LoginStatusEvent.class);
            case 10016: {
                VideoModel model = JSONUtils.fromJsonString(json, VideoModel.class);
                return model == null ? null : new VideoPlayEvent(model);
            }
            case 10020: {
                ImageSaveModel model = JSONUtils.fromJsonString(json, ImageSaveModel.class);
                return model == null ? null : new ImageSaveEvent(model);
            }
            // Both tags share one bean; the event keeps the tag, so subscribers can tell them
            // apart.
            case 10026:
            case 10029: {
                ClassModel model = JSONUtils.fromJsonString(json, ClassModel.class);
                return model == null ? null : new ObtainRtmEventNew(tag, model);
            }
            case 10037: {
                DownloadFileBean bean = JSONUtils.fromJsonString(json, DownloadFileBean.class);
                return bean == null ? null : new DownloadFileEvent(tag, bean);
            }
            // Unknown tags still post an event, and their JSON is not read.
            default:
                return new CommonEvent(tag);
        }
    }
}
