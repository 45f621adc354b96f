package com.brareno.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brareno.ui.internal.AppBannerWrapper;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.widget.image.PPImageCallbackTimeOut;

/**
 * One slide of the promotion banner screen: downloads the banner image into itself and opens the
 * banner's link when tapped.
 */
public class PPPromotionSlideItemView extends ImageView {

	/** Told about the loading of a slide. */
	public interface OnSlideItemListener {
		void onTimeOut(PPPromotionSlideItemView view, AppBannerWrapper appBannerWrapper);

		void onStartSlideItemLoad();

		void onFinishSlideItemLoad();
	}

	private Activity act;
	private Drawable defaultImage;
	private AppBannerWrapper appBannerWrapper;
	private OnSlideItemListener listener;

	public PPPromotionSlideItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The screen, the image kept while nothing loaded (may be null) and the scale type. */
	public void setInitialParams(Activity act, Drawable defaultImage, ImageView.ScaleType scaleType) {
		this.act = act;
		this.defaultImage = defaultImage;
		setScaleType(scaleType);
	}

	public void setOnSlideItemListener(OnSlideItemListener listener) {
		this.listener = listener;
	}

	/** Shows the banner of the wrapper: its image once loaded, the default image otherwise. */
	public void downloadView(final AppBannerWrapper wrapper) {
		this.appBannerWrapper = wrapper;
		if (listener != null) {
			listener.onStartSlideItemLoad();
		}
		if (wrapper == null || wrapper.getUrlImage() == null) {
			finishLoad(null);
			return;
		}
		wrapper.getUrlImage().getPromotionBannerImg(new PPImageCallbackTimeOut() {
			@Override
			protected void onTimeOut() {
				if (appBannerWrapper != wrapper) {
					return;
				}
				if (listener != null) {
					listener.onTimeOut(PPPromotionSlideItemView.this, wrapper);
				}
			}

			@Override
			public void onImageLoaded(BitmapDrawable content) {
				if (appBannerWrapper != wrapper) {
					return;
				}
				finishLoad(content);
			}
		});
	}

	private void finishLoad(Drawable content) {
		if (content != null) {
			setImageDrawable(content);
		} else if (defaultImage != null) {
			setImageDrawable(defaultImage);
		}
		if (listener != null) {
			listener.onFinishSlideItemLoad();
		}
	}

	/** Opens the link of the banner shown, if it has one. */
	public void onClickView() {
		if (appBannerWrapper == null || appBannerWrapper.getAppBanner() == null) {
			return;
		}
		String link = appBannerWrapper.getAppBanner().getLinkUrl();
		if (link != null && link.length() > 0) {
			UIHelper.openUrl(act != null ? act : getContext(), link);
		}
	}
}
