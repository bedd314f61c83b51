// Stand-in for SimpleCropView (com.isseiaoki:simplecropview, not served), see CropImageView.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
