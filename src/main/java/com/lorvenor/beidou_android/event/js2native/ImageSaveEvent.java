/*
 * Carries the page's image-save request on the bus.
 */
package com.lorvenor.beidou_android.event.js2native;

import com.lorvenor.beidou_android.bean.js.ImageSaveModel;
import com.lorvenor.beidou_android.event.IBus;

/**
 * The page asks to save an image.
 */
public class ImageSaveEvent implements IBus.IEvent {
    private ImageSaveModel imageSaveModel;

    public ImageSaveEvent(ImageSaveModel imageSaveModel) {
        this.imageSaveModel = imageSaveModel;
    }

    public ImageSaveModel getImageSaveModel() {
        return imageSaveModel;
    }

    @Override
    public int getTag() {
        // Matches the 10020 case in JsBridge.toEvent, which builds this event only when the JSON
        // parses.
        return 10020;
    }
}
