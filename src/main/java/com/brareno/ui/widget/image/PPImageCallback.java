package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives an image loaded later (on the main thread).
 */
public interface PPImageCallback {
	void onImageLoaded(BitmapDrawable content);
}
