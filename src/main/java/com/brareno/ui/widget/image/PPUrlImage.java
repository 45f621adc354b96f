package com.brareno.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageCallbackAdapter;

import org.apache.http.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * An image behind a URL. getIcon gives the loading image at once and hands the downloaded (and
 * resized) image to the callback later, or the fallback image when the download fails. A loaded
 * image is kept, so later getIcon calls return it directly.
 */
public class PPUrlImage {
	private final BitmapDrawable loadingImage;
	private final BitmapDrawable fallbackImage;
	private final String url;
	private int[] imageWH;

	private BitmapDrawable loaded;
	private boolean failed;
	private final List<PPImageCallback> pending = new ArrayList<PPImageCallback>();
	private boolean started;

	public PPUrlImage(BitmapDrawable loadingImage, BitmapDrawable fallbackImage, String url) {
		this.loadingImage = loadingImage;
		this.fallbackImage = fallbackImage;
		this.url = url;
	}

	/** Size (width, height in px) the image is resized to; null means ImageGetter's default. */
	public PPUrlImage setCustomImageCoord(int[] imageWH) {
		this.imageWH = imageWH;
		return this;
	}

	/**
	 * The image to show now. A null url gives the fallback; otherwise the loading image is returned
	 * and every callback passed in until then receives the result once.
	 */
	public Drawable getIcon(PPImageCallback callback) {
		if (loaded != null) {
			return loaded;
		}
		if (url == null || failed) {
			return fallbackImage;
		}
		if (callback != null) {
			pending.add(callback);
		}
		if (!started) {
			started = true;
			ImageGetter.getImage(new ImageCallbackAdapter() {
				private boolean done;

				@Override
				public void onLoad(Bitmap bitmap) {
					if (done) {
						return;
					}
					done = true;
					Bitmap resized = ImageGetter.resize(bitmap, 0, imageWH);
					if (resized == null) {
						failed = true;
						deliver(fallbackImage);
					} else {
						loaded = toDrawable(resized);
						deliver(loaded);
					}
				}

				@Override
				public void onError(Throwable e) {
					if (done) {
						return;
					}
					done = true;
					failed = true;
					deliver(fallbackImage);
				}
			}, url, true);
		}
		// ImageGetter may answer at once (a URL known to be missing).
		if (loaded != null) {
			return loaded;
		}
		return failed ? fallbackImage : loadingImage;
	}

	private void deliver(BitmapDrawable d) {
		List<PPImageCallback> cbs = new ArrayList<PPImageCallback>(pending);
		pending.clear();
		for (PPImageCallback cb : cbs) {
			cb.onImageLoaded(d);
		}
	}

	/**
	 * Loads a promotion banner at its own size: the image on success, null on a failure (also for
	 * a null url), onTimeOut() when the server did not answer in time.
	 */
	public void getPromotionBannerImg(final PPImageCallbackTimeOut callback) {
		if (url == null) {
			callback.onImageLoaded(null);
			return;
		}
		ImageGetter.getImage(new ImageCallbackAdapter() {
			private boolean done;

			@Override
			public void onLoad(Bitmap bitmap) {
				if (done) {
					return;
				}
				done = true;
				callback.onImageLoaded(bitmap == null ? null : toDrawable(bitmap));
			}

			@Override
			public void onError(Throwable e) {
				if (done) {
					return;
				}
				done = true;
				if (e instanceof TimeoutException || e instanceof SocketTimeoutException
						|| e instanceof ConnectTimeoutException) {
					callback.onTimeOut();
				} else {
					callback.onImageLoaded(null);
				}
			}
		}, url, false);
	}

	private static BitmapDrawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(PPCore.getInstance().getCtx().getResources(), bitmap);
	}
}
