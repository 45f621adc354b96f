package com.brareno.core.internal.model;

import android.graphics.Bitmap;

/**
 * Result of an image load by ImageGetter.
 */
public interface ImageCallback {
    void onPrepare();

    void onLoad(Bitmap bitmap);

    void onError(Throwable e);
}
