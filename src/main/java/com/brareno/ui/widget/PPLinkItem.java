/*
 * Holds a fixed label and an optional static icon for a row with no second line of text. The icon
 * comes straight from PPStaticImage, so the callback is only passed along.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPStaticImage;

/**
 * A row that leads to another screen: icon, label and arrow.
 */
public class PPLinkItem implements PPCommonAdapter.Row {
	private final PPStaticImage icon;
	private final String label;

	public PPLinkItem(PPStaticImage icon, String label) {
		this.icon = icon;
		this.label = label;
	}

	@Override
	public Drawable getIcon(PPImageCallback callback) {
		// A null icon yields a null drawable instead of a NullPointerException, so link rows can
		// be built without an image.
		return icon == null ? null : icon.getIcon(callback);
	}

	@Override
	public CharSequence getTitle(Context ctx) {
		return label;
	}

	@Override
	public CharSequence getBottomString(Context ctx) {
		// Always null, because a link row has no bottom text.
		return null;
	}
}
