package com.brareno.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brareno.core.internal.model.App;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * A game row: its title image (imgPx square, the default icon until loaded or when missing), its
 * title and, below, when it was last played.
 */
public class PPGameItem implements PPCommonAdapter.Row {
	private final App app;
	private final PPUrlImage icon;

	public PPGameItem(App app, BitmapDrawable defaultIcon, int imgPx) {
		this.app = app;
		this.icon = new PPUrlImage(defaultIcon, defaultIcon, app.getImageUrl(Resources.getSystem().getDisplayMetrics().densityDpi))
				.setCustomImageCoord(new int[] { imgPx, imgPx });
	}

	public App getApp() {
		return app;
	}

	@Override
	public Drawable getIcon(PPImageCallback callback) {
		return icon.getIcon(callback);
	}

	@Override
	public CharSequence getTitle(Context ctx) {
		return app.getAppTitle();
	}

	@Override
	public CharSequence getBottomString(Context ctx) {
		return Utility.getLastPlayedTxt(app.getLastLoginDt());
	}
}
