// Stand-in for SimpleCropView (com.isseiaoki:simplecropview, not served), see CropImageView.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
