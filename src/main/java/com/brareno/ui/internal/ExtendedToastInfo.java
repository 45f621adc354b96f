package com.brareno.ui.internal;

/**
 * Content of the welcome toast: a bundled image, the text, an optional image URL that replaces
 * the bundled image once loaded, and whether the logo is shown.
 */
public class ExtendedToastInfo {
	public final int imgRes;
	public final String msg;
	public final String imgUrl;
	public final boolean showLogo;

	public ExtendedToastInfo(int imgRes, String msg, String imgUrl, boolean showLogo) {
		this.imgRes = imgRes;
		this.msg = msg;
		this.imgUrl = imgUrl;
		this.showLogo = showLogo;
	}
}
