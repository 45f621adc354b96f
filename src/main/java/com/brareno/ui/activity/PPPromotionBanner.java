/*
 * Shows a full-screen promotion banner viewer that takes its banners from PPCore, wraps each one
 * with a URL image, and pages through them using two item views that take turns being the visible
 * one. onCreate checks the instance and calls setWidget, then initializeWithBanners picks what to
 * show: the first banner with singleYn Y on its own, else the one banner named by the
 * APPBANNER_IDX extra, else the whole list. Each slide swaps the two views with 400 ms translate
 * animations, mCurIdx tracks the banner shown, and updateSlideButton keeps the arrows in range.
 * Load callbacks from the item views toggle a delayed progress bar and the arrows, and finish
 * reports the close as a promotion or an inspection banner view.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.YN;
import com.brareno.ui.PP;
import com.brareno.ui.R;
import com.brareno.ui.internal.AppBannerWrapper;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPPromotionSlideItemView;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.ArrayList;
import java.util.List;

public class PPPromotionBanner extends PPBaseActivity {
	/**
	 * Banners currently on offer, indexed by mCurIdx; filled only through initializeWithBanners
	 * and ckEmergencyBanner, which clear and refill it.
	 */
	private ArrayList<AppBannerWrapper> mAppBannerList;

	private ImageButton btnLeft, btnRight;
	private Button btnClose;
	/**
	 * The visible view is the current one; the other is loaded with the neighbouring banner and
	 * slid in, after which their roles swap.
	 */
	private PPPromotionSlideItemView ivLeft, ivRight;
	private ProgressBar loadingProgress;

	private Display display;
	/**
	 * Kept so isAnimating can tell whether the last slide is still running; both stay null until
	 * the first slide.
	 */
	private SlideTranslateAnimation animationLeft = null;
	private SlideTranslateAnimation animationRight = null;

	/**
	 * Stays -1 until initializeWithBanners sets it to 0 for the first banner.
	 */
	private int mCurIdx = -1;

	/**
	 * Placeholder drawn in an item view while its banner image downloads; assigned in
	 * initializeWithBanners.
	 */
	private Drawable imgDefault;
	
	/**
	 * Set when a singleYn banner is found: only that banner is shown, the close-button setup is
	 * skipped, and finish reports an inspection banner.
	 */
	private boolean isSingleYN;
	/**
	 * Read by the delayed runnable in showLoadingBar so the progress bar is not shown if loading
	 * ended within the delay.
	 */
	private boolean isShowLoadingBar;
	private int defaultBgColor = Color.rgb(38, 38, 38);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Utility.checkValidInstance(false)) {
			finish();
		} else {
			setContentView(R.layout.pp_promotion_banner);

			List<AppBanner> appBannerList = PPCore.getInstance().getPromotionBannerList();
			mAppBannerList = new ArrayList<AppBannerWrapper>();
			// A null or empty list finishes before any widget lookup; otherwise setWidget has to
			// run first because initializeWithBanners uses the buttons and item views it finds.
			if (appBannerList == null || appBannerList.size() == 0) {
			    finish();
			} else {
				// UI 초기화
			    setWidget();
				// 배너 리스트 초기화
			    initializeWithBanners(appBannerList);
			}
		}
	}
	
	/**
	 * Adds only the first banner whose singleYn is Y, because of the break; a null image URL gives
	 * a wrapper with a null image.
	 */
	private void ckEmergencyBanner(List<AppBanner> appBannerList) {
		for (AppBanner banner : appBannerList) {
			if(banner.getSingleYn() == YN.Y) {
				mAppBannerList.add(new AppBannerWrapper(banner, banner.getImgUrl() != null ? new PPUrlImage(null, null, banner.getImgUrl()) : null));
				isSingleYN = true;
				break;
			}
		}
	}


	/**
	 * <pre>
	 * initialize with banners
	 * </pre>
	 */
	private void initializeWithBanners(List<AppBanner> appBannerList) {
		// Reset before ckEmergencyBanner, so a rerun does not keep an earlier single-banner result
		// or earlier entries.
		isSingleYN = false;
		mAppBannerList.clear();
		ckEmergencyBanner(appBannerList);
		if(!isSingleYN) {
			boolean isSelectSpecificBanner = false; // 특정 배너 상세보기인지. 아닌지.
			Intent intent = getIntent();
			if (intent != null) {
				// Example: with 5 banners, an extra of 2 shows banner 2 alone; a missing extra
				// (-1) or 5 falls back to the whole list.
				int idx = intent.getIntExtra("APPBANNER_IDX", -1);
				if (idx >= 0 && idx < appBannerList.size()) {
					AppBanner banner = appBannerList.get(idx);
					String imageUrl = banner.getImgUrl();
					mAppBannerList.add(new AppBannerWrapper(banner, imageUrl != null ? new PPUrlImage(null, null, imageUrl) : null));
					isSelectSpecificBanner = true;
				}
			}
			if (!isSelectSpecificBanner) {
				for (AppBanner appBanner : appBannerList) {
					String imageUrl = appBanner.getImgUrl();
					mAppBannerList.add(new AppBannerWrapper(appBanner, imageUrl != null ? new PPUrlImage(null, null, imageUrl) : null));
				}
			}
			
			
			// The close button is disabled for 3 seconds, or until onFinishSlideItemLoad enables
			// it; the isEnabled check makes it harmless when both paths run.
			btnClose.setVisibility(View.VISIBLE);
			btnClose.setEnabled(false);
			btnClose.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!btnClose.isEnabled())
						btnClose.setEnabled(true);
				}
			}, 3000);
		}

		imgDefault = Utility.getBitmapDrawable(R.drawable.pp_bg_loading, getResources());

		// With one banner, both arrows are hidden; otherwise only the left one is disabled, since
		// display starts at index 0.
		if (mAppBannerList.size() <= 1) {
			btnLeft.setVisibility(View.INVISIBLE);
			btnRight.setVisibility(View.INVISIBLE);
		} else {
			btnLeft.setEnabled(false);
		}

		// Must come after the list is filled, because setListener wires the arrow handlers only
		// when there is more than one banner.
		setListener();

		mCurIdx = 0;
		setViewAppBannerItem(ivLeft, mCurIdx);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets the background and placeholder before downloading, so a reused view does not keep
	 * showing its previous banner while the new one loads.
	 */
	private void setViewAppBannerItem(PPPromotionSlideItemView container, int index) {
		AppBannerWrapper appBannerWrapper = mAppBannerList.get(index);
		container.setBackgroundColor(defaultBgColor);
		container.setImageDrawable(imgDefault);
		container.downloadView(appBannerWrapper);
	}

	private void setWidget() {
		// layout widget
		ivLeft = (PPPromotionSlideItemView) findViewById(R.id.imgLeft);
		ivRight = (PPPromotionSlideItemView) findViewById(R.id.imgRight);
		// Only ivLeft starts visible; the slide methods decide which view is current by checking
		// visibility.
		ivRight.setVisibility(View.INVISIBLE);

		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		btnRight = (ImageButton) findViewById(R.id.btn_right);

		// loading bar
		loadingProgress = (ProgressBar) findViewById(R.id.progress_bar5);
		loadingProgress.setVisibility(View.INVISIBLE);

		// device display
		display = getWindowManager().getDefaultDisplay();

		ivLeft.setBackgroundColor(defaultBgColor);
		ivRight.setBackgroundColor(defaultBgColor);
		ivLeft.setInitialParams(PPPromotionBanner.this, imgDefault, ImageView.ScaleType.FIT_XY);
		ivRight.setInitialParams(PPPromotionBanner.this, imgDefault, ImageView.ScaleType.FIT_XY);

		btnClose = (Button) findViewById(R.id.btn_close);
	}

	private void setListener() {	
		PPPromotionSlideItemView.OnSlideItemListener slideListener = new PPPromotionSlideItemView.OnSlideItemListener() {
			@Override
			public void onTimeOut(final PPPromotionSlideItemView view, final AppBannerWrapper appBannerWrapper) {
				try {
					showLoadingBar(false);

					new AlertDialog.Builder(PPPromotionBanner.this).setMessage(R.string.pp_err_banner_get_image).setPositiveButton(R.string.pp_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							view.downloadView(appBannerWrapper);
						}
					}).setNegativeButton(R.string.pp_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					}).show();
				} catch (Exception e) {
					PPLog.e("pplus", "error on promotion banner timeout loop.", e);
				}
			}

			@Override
			public void onStartSlideItemLoad() {
				showLoadingBar(true);
			}

			@Override
			public void onFinishSlideItemLoad() {
				showLoadingBar(false);
				// In single-banner mode the close button is left as it is.
				if(!isSingleYN) {
					if (!btnClose.isEnabled())
						btnClose.setEnabled(true);
				}
			}
		};

		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// close 버튼
				int id = v.getId();
				// The same listener serves the close button and both item views, so branch on the
				// view id and type.
				if (id == R.id.btn_close) {
					finish();
				} else if (v instanceof PPPromotionSlideItemView) {
				    ((PPPromotionSlideItemView) v).onClickView();
				}
			}
		};
		
		ivLeft.setOnSlideItemListener(slideListener);
		ivRight.setOnSlideItemListener(slideListener);
		ivLeft.setOnClickListener(onClickListener);
		ivRight.setOnClickListener(onClickListener);
		btnClose.setOnClickListener(onClickListener);

		// Arrow handlers exist only for multi-banner lists; with one banner the arrows are hidden
		// and never wired.
		if (mAppBannerList.size() > 1) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					slideLeft();
				}
			});

			btnRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					slideRight();
				}
			});
		}
	}

	private boolean isAnimating() {
		// True while either animation from the last slide has not ended; both enable checks use it
		// to block overlapping slides.
		return (animationLeft != null && !animationLeft.hasEnded()) || (animationRight != null && !animationRight.hasEnded());
	}

	private boolean enableSlideLeft() {
		return !isAnimating() && mAppBannerList.size() > 1 && mCurIdx > 0;
	}

	private boolean enableSlideRight() {
		return !isAnimating() && mAppBannerList.size() > 1 && mCurIdx < mAppBannerList.size() - 1;
	}

	private void showLoadingBar(boolean bShow) {
		// Arrows are hidden during a load so no slide starts mid-download; skipped for one banner,
		// where they stay hidden for good.
		if (mAppBannerList.size() > 1) {
			if (bShow) {
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setVisibility(View.INVISIBLE);
			} else {
				btnLeft.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
			}
		}

		isShowLoadingBar = bShow;
		// The progress bar appears only after 200 ms, and only if loading is still flagged, so
		// short loads do not flash it.
		if (bShow) {
			loadingProgress.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isShowLoadingBar)
						loadingProgress.setVisibility(View.VISIBLE);
				}
			}, 200);
		} else {
			loadingProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fixes every slide at 400 ms by setting the duration in initialize, after the base class has
	 * set itself up.
	 */
	private class SlideTranslateAnimation extends TranslateAnimation {
        
		public SlideTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
        	super.initialize(width, height, parentWidth, parentHeight);
        	setDuration(400);
        }
	};

	private void updateSlideButton() {
		// Example with 3 banners: index 0 gives left off and right on, index 2 gives left on and
		// right off, index 1 enables both.
		if (mCurIdx == 0) {
			btnLeft.setEnabled(false);
			btnRight.setEnabled(true);
		} else if (mCurIdx == mAppBannerList.size() - 1) {
			btnLeft.setEnabled(true);
			btnRight.setEnabled(false);
		} else {
			btnLeft.setEnabled(true);
			btnRight.setEnabled(true);
		}
	}
	
	public boolean slideLeft() {
		boolean result = false;
		if (enableSlideLeft()) {
			PPPromotionSlideItemView currentView;
			PPPromotionSlideItemView nextView;
			// The visible view holds the current banner; the hidden one receives the previous
			// banner.
			if (ivLeft.getVisibility() == View.VISIBLE) {
				currentView = ivLeft;
				nextView = ivRight;
			} else {
				currentView = ivRight;
				nextView = ivLeft;
			}

			nextView.setVisibility(View.VISIBLE);
			setViewAppBannerItem(nextView, mCurIdx - 1);
			// Showing the previous banner: with a display width of 1080, the current view moves
			// 0→1080 while the next enters from -1080→0.
			animationLeft = new SlideTranslateAnimation(0, display.getWidth(), 0, 0);
			currentView.startAnimation(animationLeft);
			animationRight = new SlideTranslateAnimation(-display.getWidth(), 0, 0, 0);
			nextView.startAnimation(animationRight);

			mCurIdx--;
			// Flipping visibility makes nextView the one treated as current by the next slide
			// call.
			currentView.setVisibility(View.INVISIBLE);
			updateSlideButton();
			result = true;
		}
		return result;
	}
	
	public boolean slideRight() {
		boolean result = false;
		if (enableSlideRight()) {
			PPPromotionSlideItemView currentView;
			PPPromotionSlideItemView nextView;
			if (ivLeft.getVisibility() == View.VISIBLE) {
				currentView = ivLeft;
				nextView = ivRight;
			} else {
				currentView = ivRight;
				nextView = ivLeft;
			}

			nextView.setVisibility(View.VISIBLE);
			setViewAppBannerItem(nextView, mCurIdx + 1);
			// Mirror of slideLeft: the current view exits to -width while the next enters from
			// +width, then the index moves forward.
			animationLeft = new SlideTranslateAnimation(0, -display.getWidth(), 0, 0);
			currentView.startAnimation(animationLeft);
			animationRight = new SlideTranslateAnimation(display.getWidth(), 0, 0, 0);
			nextView.startAnimation(animationRight);

			mCurIdx++;
			currentView.setVisibility(View.INVISIBLE);
			updateSlideButton();
			result = true;
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		// Reports the close only when the instance is valid and banners exist, the same conditions
		// under which onCreate builds the viewer.
		if (Utility.checkValidInstance(false)) {
			List<AppBanner> appBannerList = PPCore.getInstance().getPromotionBannerList();
			if(appBannerList == null || appBannerList.size() == 0) {
				return;
			}
			if(!isSingleYN){
				JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_PROMOTION_BANNER);
			} else {
				JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_INSPECTION_BANNER);
			}
		}
	}
}
