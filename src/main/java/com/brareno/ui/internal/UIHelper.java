package com.brareno.ui.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsBundle;
import com.brareno.core.model.SnsService;
import com.brareno.ui.PP;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.BrareNoMain;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.activity.PPFindPPFriend;
import com.brareno.ui.dialog.SnsPostingController;
import com.brareno.ui.dialog.login.LoginControllerDataStore;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.dialog.login.PPMemberApprove;
import com.brareno.ui.dialog.login.PPPublisherPolicy;
import com.brareno.ui.widget.PPPlayerInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers of the SDK screens: the login flow and the history of its screens, the
 * dashboard, dialogs, screen orientation, profile images and notifications.
 */
public final class UIHelper {

	private static final String SDK_VERSION = "1.2.0";

	/** Request codes of the profile image pickers (PPPlayerInfo starts them). */
	public static final int REQ_IMAGE_GALLERY = 1123501;
	public static final int REQ_IMAGE_CAMERA = 1123502;

	private static final String NOTI_CHANNEL = "pp_push";
	private static final int NOTI_ID = 1123600;

	private static boolean displaySDKVersion = false;
	private static PPConfig.ScreenOrientation screenOrientation = null;

	/** SDK login screens in the order they were opened by goNextHistory, with their extras. */
	private static final List<HistoryEntry> history = new ArrayList<HistoryEntry>();

	private static Activity ppMain = null;
	private static final List<Activity> registeredActivities = new ArrayList<Activity>();

	private UIHelper() {
	}

	private static final class HistoryEntry {
		final Class<?> cls;
		final Intent extras;

		HistoryEntry(Class<?> cls, Intent extras) {
			this.cls = cls;
			this.extras = extras;
		}
	}

	// ---------------------------------------------------------------- login flow

	/**
	 * After the device check: a used device logs in automatically; otherwise the login screen
	 * opens, with the auto-login button and a cancel callback to the game on back.
	 */
	public static void loginFlow() {
		Activity act = LoginControllerDataStore.getLoginCallerActivity();
		if (PPCore.getInstance().isUsedDevice()) {
			((PPImpl) PPImpl.getInstanceIfValid()).autoLogin(act);
		} else {
			history.clear();
			Intent i = new Intent();
			i.putExtra("show_auto_login_btn", "true");
			i.putExtra("must_login_user_cancel_callback", "true");
			goNextHistory(act, PPLogin.class, i);
		}
	}

	/** Policies already agreed: go on to the auth step; else the publisher policy page. */
	public static void requirePolicyFlow(Activity act) {
		if (Utility.isAgreeAllEula()) {
			loginMemberAuthFlow();
		} else {
			act.startActivity(new Intent(act, PPPublisherPolicy.class));
		}
	}

	/** Adult auth required: the identity check screen; else the login has succeeded. */
	public static void loginMemberAuthFlow() {
		if (PPCore.getInstance().isRequireAdultAuth()) {
			Activity act = LoginControllerDataStore.getLoginCallerActivity();
			act.startActivity(new Intent(act, PPMemberApprove.class));
		} else {
			((PPImpl) PPImpl.getInstanceIfValid()).callDelegateLoginSuccess();
		}
	}

	/**
	 * Opens an SDK screen from the given one (which may be finishing), with the extras of the
	 * given intent, and records it. Opening a screen already recorded drops the entries above it.
	 */
	public static void goNextHistory(Activity from, Class<?> cls, Intent extras) {
		for (int n = history.size() - 1; n >= 0; n--) {
			if (history.get(n).cls == cls) {
				while (history.size() > n) {
					history.remove(history.size() - 1);
				}
				break;
			}
		}
		Intent copy = extras == null ? null : new Intent(extras);
		history.add(new HistoryEntry(cls, copy));
		from.startActivity(makeIntent(from, cls, copy));
	}

	/**
	 * Drops the entry of the given screen and reopens the SDK screen recorded below it, if any.
	 * Screens that were not opened through goNextHistory change nothing.
	 */
	public static void goBackHistory(Activity act) {
		int top = history.size() - 1;
		if (top < 0 || history.get(top).cls != act.getClass()) {
			return;
		}
		history.remove(top);
		if (top > 0) {
			HistoryEntry below = history.get(top - 1);
			act.startActivity(makeIntent(act, below.cls, below.extras));
		}
	}

	private static Intent makeIntent(Context from, Class<?> cls, Intent extras) {
		Intent i = new Intent(from, cls);
		if (extras != null && extras.getExtras() != null) {
			i.putExtras(extras.getExtras());
		}
		return i;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	/** Stored only. */
	public static void displaySDKVersion(boolean display) {
		displaySDKVersion = display;
	}

	// ---------------------------------------------------------------- screens

	public static void showEula(Activity act, EulaLinkItem item) {
		Intent i = new Intent(act, PPEula.class);
		i.putExtra(PPEula.EXTRA_EULA_ITEM, item);
		act.startActivity(i);
	}

	/** Opens the URL in another app (a browser). */
	public static void openUrl(Context ctx, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	/** Opens the dashboard at the given tab; the context may be the application's. */
	public static void openDashboard(Context ctx, BrareNoMain.TabId tabId) {
		Intent i = new Intent(ctx, BrareNoMain.class);
		i.putExtra("DASHBOARD_TAPID", tabId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public static void registerPPMain(Activity act) {
		ppMain = act;
	}

	/** The dashboard is closing: tells the game (view kind 0). */
	public static void unregisterPPMain(Activity act) {
		if (ppMain == act) {
			ppMain = null;
			JSONManager.invokeOnViewClose(PP.PP_VIEW_KIND_DASHBOARD_LEADERBOARD_ACHIEVEMENT);
		}
	}

	/** Screens to be closed with the dashboard by exitToGame. */
	public static void registerActivity(Activity act) {
		registeredActivities.add(act);
	}

	/** Closes the given screen, the registered screens and the dashboard. */
	public static void exitToGame(Activity act) {
		List<Activity> list = new ArrayList<Activity>(registeredActivities);
		registeredActivities.clear();
		for (Activity a : list) {
			a.finish();
		}
		if (ppMain != null && ppMain != act) {
			ppMain.finish();
		}
		act.finish();
	}

	/** Nickname of the login member. */
	public static String getUserName(Context ctx) {
		return PPCore.getInstance().getLoginMember().getNickname();
	}

	/** Index of the last loaded promotion banner whose keyword is the given one, -1 if none. */
	public static int getKeywordBannerIdx(String keyword) {
		List<AppBanner> banners = PPCore.getInstance().getPromotionBannerList();
		if (banners != null) {
			for (int n = 0; n < banners.size(); n++) {
				if (keyword.equals(banners.get(n).getKeyword())) {
					return n;
				}
			}
		}
		return -1;
	}

	/** Starts the posting screen for the service. */
	public static void openSnsPost(Activity act, SnsService sns, SnsLoginListener listener) {
		Intent i = new Intent(act, SnsPostingController.class);
		i.putExtra("svc", sns.name());
		i.putExtra("bundle", new SnsBundle());
		act.startActivity(i);
	}

	/** Starts the friend search; the caller is told it may close. */
	public static void openSnsFriend(Activity act, SnsService sns, SnsLoginListener listener) {
		act.startActivity(new Intent(act, PPFindPPFriend.class));
		listener.onMoveToFindScreen();
	}

	/** Removes the cookies web logins (Facebook) left, so the next member starts clean. */
	public static void clearFacebookCookie(Context ctx, Member member) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	// ---------------------------------------------------------------- dialogs

	public static AlertDialog makeConfirmDiag(Activity act, String msg) {
		return makeConfirmDiag(act, msg, false, null, 0);
	}

	public static AlertDialog makeConfirmDiag(Activity act, String msg, boolean withCancel,
			DialogInterface.OnClickListener listener) {
		return makeConfirmDiag(act, msg, withCancel, listener, 0);
	}

	/**
	 * A message with one button (btnRes, or the default text when btnRes is not above 0) that runs
	 * the listener; withCancel adds a cancel button that only closes. Not shown yet.
	 */
	public static AlertDialog makeConfirmDiag(Activity act, String msg, boolean withCancel,
			DialogInterface.OnClickListener listener, int btnRes) {
		AlertDialog.Builder b = new AlertDialog.Builder(act);
		b.setMessage(msg);
		b.setPositiveButton(btnRes > 0 ? btnRes : R.string.pp_confirm, listener);
		if (withCancel) {
			b.setNegativeButton(R.string.pp_cancel, null);
		}
		return b.create();
	}

	public static void showConfirmDiag(Activity act, String msg) {
		makeConfirmDiag(act, msg).show();
	}

	public static void showConfirmDiag(Activity act, String msg, boolean withCancel,
			DialogInterface.OnClickListener listener) {
		makeConfirmDiag(act, msg, withCancel, listener, 0).show();
	}

	public static void showConfirmDiag(Activity act, String msg, boolean withCancel,
			DialogInterface.OnClickListener listener, int btnRes, boolean cancelable) {
		AlertDialog d = makeConfirmDiag(act, msg, withCancel, listener, btnRes);
		d.setCancelable(cancelable);
		d.show();
	}

	/** A progress dialog with the given text; not cancelable, not shown yet. */
	public static Dialog getLoadingDiag(Activity act, int strRes) {
		ProgressDialog d = new ProgressDialog(act);
		d.setMessage(act.getString(strRes));
		d.setIndeterminate(true);
		d.setCancelable(false);
		return d;
	}

	public static void showKeyboard(Activity act, IBinder windowToken, View view) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	// ---------------------------------------------------------------- screen

	/** Forgets the orientation read from the config, so the next screen reads it again. */
	public static void resetScreenOrientation() {
		screenOrientation = null;
	}

	private static PPConfig.ScreenOrientation getConfigOrientation() {
		if (screenOrientation == null) {
			screenOrientation = PPCore.getInstance().getConfig().optionalConfig.screenOrientation;
		}
		return screenOrientation;
	}

	/** Fixes the screen to the configured orientation (sensor landscape included). */
	public static void doRotateScreenIncludingSensorLandscape(Activity act) {
		switch (getConfigOrientation()) {
		case PORTRAIT:
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case SENSOR_LANDSCAPE:
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		default:
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	/** ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, from the configured orientation. */
	public static int getScreenOrientation(Activity act) {
		return getConfigOrientation() == PPConfig.ScreenOrientation.PORTRAIT ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Screen size class 0 (small) to 3 (xlarge). */
	public static int getScreenSize(Context ctx) {
		int size = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) - 1;
		return Math.max(0, Math.min(3, size));
	}

	// ---------------------------------------------------------------- profile image

	public static boolean isImageGetRequest(int requestCode) {
		return requestCode == REQ_IMAGE_GALLERY || requestCode == REQ_IMAGE_CAMERA;
	}

	/**
	 * Reads the picked (gallery) or taken (camera) image and writes it as a JPEG file in the
	 * cache folder. Null when the image cannot be read.
	 */
	public static ImageLibraryItem onReturnImageGet(Activity act, Intent data, int requestCode) {
		try {
			Bitmap bmp;
			if (requestCode == REQ_IMAGE_CAMERA) {
				bmp = (Bitmap) data.getExtras().get("data");
			} else {
				InputStream in = act.getContentResolver().openInputStream(data.getData());
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			if (bmp == null) {
				return null;
			}
			File file = new File(act.getCacheDir(), "pp_profile_image.jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return new ImageLibraryItem(file, bmp);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uploads the image as the member's profile image (POST /members/@self/profile_image, "image"
	 * = the JPEG file in Base64); on success it is shown in the player info and the game hears of
	 * the change.
	 */
	public static void uploadImage(final ImageLibraryItem item, final Activity act, final ApiCallback<Boolean> cb,
			final PPPlayerInfo playerInfo) {
		byte[] bytes;
		try {
			bytes = readFile(item.getFile());
		} catch (IOException e) {
			cb.onError(e);
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
		PPCore.getInstance().request("/members/@self/profile_image", param, "POST", true, null,
				new ApiCallbackAdapter<String>() {
					@Override
					public void onSuccess(String result) {
						playerInfo.getImage().setBackgroundDrawable(new BitmapDrawable(act.getResources(), item.getBitmap()));
						JSONManager.invokeOnProfileChange(null, null, true);
						cb.onSuccess(true);
					}

					@Override
					public void onError(Throwable e) {
						cb.onError(e);
					}
				});
	}

	private static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- notifications

	public static void cancelNotification(Context ctx, String notiId) {
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notiId, NOTI_ID);
	}

	/**
	 * A notification that opens the given intent (marked with "gcm_noti"); alert adds the default
	 * sound and vibration.
	 */
	public static Notification generateNotification(Context ctx, String title, String content, Intent intent,
			boolean alert) {
		intent.putExtra("gcm_noti", true);
		PendingIntent pi = PendingIntent.getActivity(ctx, String.valueOf(intent.getStringExtra("gcm_noti_id")).hashCode(), new Intent(intent),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(NOTI_CHANNEL, ctx.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(ctx, NOTI_CHANNEL);
		} else {
			b = new Notification.Builder(ctx);
		}
		b.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(content).setContentIntent(pi)
				.setAutoCancel(true);
		if (alert) {
			b.setDefaults(Notification.DEFAULT_ALL);
		}
		return b.build();
	}

	public static void notifyNotification(Context ctx, Notification noti, String notiId) {
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notiId, NOTI_ID, noti);
	}
}
