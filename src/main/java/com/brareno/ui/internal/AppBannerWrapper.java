package com.brareno.ui.internal;

import com.brareno.core.model.AppBanner;
import com.brareno.ui.widget.image.PPUrlImage;

/**
 * A promotion banner together with the loader of its image (null when the banner has no image
 * URL).
 */
public class AppBannerWrapper {
	private final AppBanner appBanner;
	private final PPUrlImage urlImage;

	public AppBannerWrapper(AppBanner appBanner, PPUrlImage urlImage) {
		this.appBanner = appBanner;
		this.urlImage = urlImage;
	}

	public AppBanner getAppBanner() {
		return appBanner;
	}

	public PPUrlImage getUrlImage() {
		return urlImage;
	}
}
