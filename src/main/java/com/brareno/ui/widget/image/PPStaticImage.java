package com.brareno.ui.widget.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * An icon that is already at hand; same getIcon shape as PPUrlImage.
 */
public class PPStaticImage {
	private final BitmapDrawable image;

	public PPStaticImage(BitmapDrawable image) {
		this.image = image;
	}

	/** The image itself; the callback is never called. */
	public Drawable getIcon(PPImageCallback callback) {
		return image;
	}
}
