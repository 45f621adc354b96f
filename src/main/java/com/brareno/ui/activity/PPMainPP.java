/*
 * Main screen activity that shows a promotion banner and a paged list of games. onCreate closes
 * the activity when Utility.checkValidInstance(true) fails. init fetches the package manager, the
 * adapter and the banner views, then calls reloadData. reloadData builds a banner address from the
 * server host, screen size and orientation, and on load calls initFinished and replaces the
 * default banner. setApps fills the adapter with the first page and registers a listener that
 * appends later pages. Two dialogs either open moveUrl or launch startPackageName.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPGameAdapter;
import com.brareno.ui.widget.PPGameItem;
import com.brareno.ui.widget.image.PPImageCallbackTimeOut;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.List;

public class PPMainPP extends PPMainActivity {

	/**
	 * Name formatted into the launch dialog's message, read both when that dialog is built and
	 * when it is prepared.
	 */
	String startGameName;
	String moveUrl;
	/**
	 * Package whose launch intent the launch dialog's confirm button starts; nothing is launched
	 * while this or packageManager is null.
	 */
	String startPackageName;
	private ImageView ppBanner;
	private RelativeLayout defaultBanner;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog maps each one to its dialog.
	 */
	final int DIAG_GOTO_SHOP = 1;
	final int DIAG_LAUNCH_APP = 2;
	private PackageManager packageManager;
	PPGameAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After finish() the method returns at once, so nothing further in onCreate runs for an
		// invalid instance.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog diag = null;
		switch (id) {
		case DIAG_GOTO_SHOP:
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_diag_goto_appstore), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						UIHelper.openUrl(getApplicationContext(), moveUrl);
						break;
					}
				}
			}, R.string.pp_confirm);
			break;
		case DIAG_LAUNCH_APP:
			// startGameName is formatted into the message when the dialog is built. The confirm
			// button removes the dialog, but Back and the cancel button keep it, so
			// onPrepareDialog sets the message again with the current name.
			diag = UIHelper.makeConfirmDiag(this, getString(R.string.pp_diag_launch_app, startGameName), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Either button removes the dialog, so the next showDialog builds it again
						// from onCreateDialog.
						if (packageManager != null && startPackageName != null) {
							startActivity(packageManager.getLaunchIntentForPackage(startPackageName));
						}
						removeDialog(DIAG_LAUNCH_APP);
						break;
					default:
						removeDialog(DIAG_LAUNCH_APP);
						break;
					}
				}
			}, R.string.pp_confirm);
		}

		return diag;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIAG_LAUNCH_APP) {
			((AlertDialog) dialog).setMessage(getString(R.string.pp_diag_launch_app, startGameName));
		}
	}

	@Override
	void init() {
		packageManager = getApplication().getPackageManager();
		adapter = new PPGameAdapter(getApplicationContext());
		ppBanner = (ImageView)findViewById(R.id.pp_banner);
		defaultBanner = (RelativeLayout)findViewById(R.id.pp_banner_default);
		
		((ViewGroup) ppBanner.getParent()).setPadding(0, 0, 0, 0);
		reloadData();
	}

	@Override
	int getContentId() {
		return R.layout.pp_main_pp;
	}

	// banner image follow device, orientation, screen size. 
	static final String BANNER_URL = "/miscs/banners/@keyword";
	@Override
	protected void reloadData() {
		// A load that is already marked as running makes this call do nothing; the flag is set
		// before the splash is shown.
		if (!isLoadingData.get()) {
			isLoadingData.set(true);
			showLoadingSplash();
			final String orientation = PPCore.getInstance().getConfig().optionalConfig.screenOrientation == PPConfig.ScreenOrientation.PORTRAIT? 
					"portrait" : "landscape";
			final PPUrlImage img = new PPUrlImage(null, null, "http://" + RequestProcessor.ApiHost.getHostByApiServer(PPCore.getInstance().getConfig().targetServer).host + BANNER_URL + "/" 
									+ "android_" + ScreenSize.values()[UIHelper.getScreenSize(this)].name() + "_" + orientation);
			img.getPromotionBannerImg(new PPImageCallbackTimeOut() {

						@Override
						protected void onTimeOut() {

						}

						@Override
						public void onImageLoaded(BitmapDrawable content) {
							// initFinished runs even when content is null; only a non-null image
							// is shown, and only then is the default banner hidden.
							initFinished();
							if (content != null) {
								ppBanner.setImageDrawable(content);
								defaultBanner.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	protected void setApps(PagingList<App> result) {
		BitmapDrawable appDefault = Utility.getBitmapDrawable(R.drawable.pp_loading_icon_game, getResources());
		final int imgWidth = getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small);		
		
		// The first page replaces everything in the adapter; later pages are appended in addItem
		// below.
		adapter.clear();
        for (final App app : result.getList()) {
            adapter.add(new PPGameItem(app, appDefault, imgWidth) {
            	
                @Override
                public CharSequence getBottomString(Context ctx) {
                	return app.getShortDesc() != null? app.getShortDesc() :null;
                }
            });
        }
        // Stores the parameter of the page after this one; onMore below passes the PagingParam it
        // receives on to getAppList.
        adapter.setPagingParam(result.nextPageParam());
        adapter.setOnMoreListener(new OnMoreListener() {

			@Override
			public void onMore(PagingParam nextPagingParam) {
				// Later pages reuse the placeholder drawable and width of the first page, and
				// addItem only appends, so items already shown stay in place.
				PPCore.getInstance().getAppList(adapter.new MoreApiCallback<App>() {
					
					@Override
					public void addItem(List<App> list) {
						for (final App app : list) {
				            adapter.add(new PPGameItem(app, appDefault, imgWidth) {
				            	
				                @Override
				                public CharSequence getBottomString(Context ctx) {
				                	return app.getShortDesc() != null? app.getShortDesc() :null;
				                }
				            });
				        }						
					}
					
				}, nextPagingParam);
				
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only the declaration order matters to reloadData: values()[i] maps 0 to 3 onto small to
	 * xlarge, and any other index throws ArrayIndexOutOfBoundsException.
	 */
	private enum ScreenSize {
		small(0),
		normal(1),
		large(2),
		xlarge(3);
		int index;
		ScreenSize(int index) {
			this.index = index;
		}
	};
}
