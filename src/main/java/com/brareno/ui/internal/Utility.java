/*
 * Static helpers for an Android UI layer. They size list views, format and truncate text, build
 * date and rank labels, map config codes to enums, store policy-agreement flags and keep a store
 * of pending purchases. Pending purchases live in the "pp_shared" SharedPreferences as one
 * Gson-serialized map from transaction id to field map, under a key picked from the configured pg.
 * generateTransaction signs a field map with a SHA-1 hash, and saveTransaction and
 * removeTransaction rewrite the whole list. checkUnfinishedTransaction reloads entries, rechecks
 * each with checkHash and passes valid ones to verifyStore, which may schedule a retry back into
 * checkUnfinishedTransaction. Most methods reach the context, config and login member through
 * PPCore.getInstance(), so the core must be initialised first.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.PlatformCode;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.core.model.purchase.ProductBase;
import com.brareno.core.model.purchase.VerifyResult;
import com.brareno.ui.PPImpl;
import com.brareno.ui.PPProperties;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPPurchasePopActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

	/**
	 * Name of the preferences file behind setPref and getPref; policy flags and transaction lists
	 * share it.
	 */
	private static final String KEY_SHARED_PREF = "pp_shared";
	private static final String KEY_SHARED_TRANSACTION = "transaction";

	/**
	 * Keys of the JSON object built by getPutData.
	 */
	private static final String KEY_MEMBER_ID = "member_id";
	private static final String KEY_APP_ID = "application_id";
	private static final String KEY_PRODUCT_ID = "product_id";
	private static final String KEY_PRODUCT_TYPE = "product_type";
	private static final String KEY_TID = "tid";
	private static final String KEY_CURRENT_TIME = "currentTime";
	private static final String KEY_GAMEAUTH = "gameAuth";
	private static final String KEY_TIME_STAMP = "time_stamp";
	private static final String KEY_HASH = "hash";
	/**
	 * Cached display density; -1 means not read yet, and convertDpToPx fills it once from the
	 * first Resources it gets.
	 */
	private static float dpToPxRatio = -1;
	/**
	 * Namespace used by getString to read android: attributes from an AttributeSet.
	 */
	private static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
	/**
	 * Appended as the last field of the pipe-joined string hashed in getPutData; it is never put
	 * into the JSON itself.
	 */
	private static final String KEY_PRIVATE = "PRIVATE_KEY_PLACEHOLDER";
	/**
	 * Policy and device flags are stored as the strings "true" or "false"; readers treat an absent
	 * value or any other text as false.
	 */
	public static final String KEY_SHARED_IS_AGREE_PUBLISHER_POLICY = "isAgreePublisherPolicy";
	public static final String KEY_SHARED_IS_AGREE_PRIVACY_POLICY = "isAgreePrivacyPolicy";
	public static final String KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY = "isAgreeMobileServicePolicy";
	public static final String KEY_SHARED_IS_DEVICE_USED = "isDeviceUsed";

	/**
	 * 86,400,000 ms and 950,400,000 ms, used by getLastPlayedTxt to split today, yesterday, N days
	 * ago and a plain date.
	 */
	static final long oneDayInMilliSeconds = 24 * 60 * 60 * 1000;
	static final long elevenDayInMilliSeconds = 11L * 24 * 60 * 60 * 1000;

	// payment_token
	public static final String TOKENKEY_APP_ID = "app_id";
	public static final String TOKENKEY_MEMBER_ID = "member_id";
	public static final String TOKENKEY_INAPP_ID = "inapp_id";
	public static final String TOKENKEY_CURRENT_TIME = "current_time";
	public static final String TOKENKEY_APPLICATION_ID = "application_id";
	public static final String TOKENKEY_HASH = "hash";
	public static final String TOKENKEY_TID = "tid";
	public static final String TOKENKEY_TIME_STAMP = "time_stamp";
	/**
	 * The private entry is added to a map only while it is hashed, in generateTransaction and
	 * checkHash, and removed afterwards, so stored maps never hold it though their hash covers it.
	 */
	public static final String TOKENKEY_PRIVATE_KEY = "private";
	public static final String TOKENKEY_PRIVATE_VALUE = "TOKEN_PRIVATE_VALUE_PLACEHOLDER";

	/**
	 * Preference keys for the transaction list, picked per pg by sharedPreferenceName so each
	 * store keeps a separate list.
	 */
	public static final String TOKENKEY_SHARED_OLLEH_TRANSACTION = "olleh_transaction";
	public static final String TOKENKEY_SHARED_TSTORE_TRANSACTION = "tstore_transaction";
	
	public static final String TOKENKEY_SIGNED_DATA = "signed_data";
	public static final String TOKENKEY_SIGNATURE = "signature";
	
	public static final String TOKENKEY_SECTION_MODE_GOOGLE = "google_payment";
	public static final String TOKENKEY_SECTION_GOOGLE = "section_google";
	public static final String TOKENKEY_SECTION_MODE_EXTRA = "extra_payment";

	/**
	 * Field names of each order object built by getAccArrayParamsOne and convertToGoogleOrder.
	 */
	public static final String API_CALL_PARAM_SIGNED_DATA = "signedData";
	public static final String API_CALL_PARAM_SIGNATURE = "signature";

	public Utility() {
	}
	

	/**
	 * Sets the list's height to the sum of its row heights plus dividers, so all rows fit without
	 * the list scrolling. With isRowHasSameHeight, only one header and one content row are
	 * measured and multiplied. Example: 5 adapter rows including 1 header of 40px, 4 content rows
	 * of 60px and a 2px divider give 40 + 240 + 2*4 = 288.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			boolean isRowHasSameHeight) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the height is left as it is.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		if (isRowHasSameHeight) {
			// Header rows occupy adapter positions 0 to headerCount-1, so content starts at
			// headerCount; every header is assumed to be as tall as position 0.
			int contentRowStartIdx = listView.getHeaderViewsCount();
			int contentRowCount = listAdapter.getCount() - contentRowStartIdx;
			if (listView.getHeaderViewsCount() > 0) {
				totalHeight += getListViewRowHeight(listAdapter.getView(0,
						null, listView))
						* listView.getHeaderViewsCount();
			}
			if (contentRowCount > 0) {
				totalHeight += getListViewRowHeight(listAdapter.getView(
						contentRowStartIdx, null, listView))
						* contentRowCount;
			}
			// n rows have n-1 dividers; the max keeps an empty adapter from yielding -1 dividers.
			totalHeight += listView.getDividerHeight()
					* Math.max(listAdapter.getCount() - 1, 0);
		} else {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				totalHeight += getListViewRowHeight(listAdapter.getView(i,
						null, listView));
			}
			totalHeight += listView.getDividerHeight()
					* Math.max(listAdapter.getCount() - 1, 0);
		}

		// The list must already have layout params, as its current params object is updated in
		// place.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Rows fresh from getView may have no layout params, so each gets MATCH_PARENT width and its
	 * current height, or WRAP_CONTENT if negative. measure(0, 0) passes UNSPECIFIED for both
	 * sides, so the returned value is the row's natural height.
	 */
	private static int getListViewRowHeight(View listItem) {
		if (listItem.getLayoutParams() == null) {
			int height = listItem.getHeight();
			if (height < 0)
				height = ViewGroup.LayoutParams.WRAP_CONTENT;

			listItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		listItem.measure(0, 0);
		return listItem.getMeasuredHeight();
	}

	/**
	 * Rounds density times dp. Example: density 1.5 and 15dp give 22.5, rounded to 23px; density
	 * 2.0 and 10.5dp give 21px.
	 */
	public static int convertDpToPx(float dp, Resources res) {
		if (dpToPxRatio < 0)
			dpToPxRatio = res.getDisplayMetrics().density;
		int px = Math.round(dpToPxRatio * dp);
		PPLog.d("pplus", "dp" + dp + "-> px" + px);
		return px;
	}

	/**
	 * 리소스의 특정 attr 값을 가져옴
	 * 
	 * @param attrName
	 * @return attr값을 Resource ID 를 String으로 변환한값
	 */
	public static String getString(Resources res, AttributeSet attrs,
			String attrName) {
		// -1 means the attribute holds a literal value rather than a resource reference.
		int resId = attrs.getAttributeResourceValue(ANDROID_SCHEMA,
				attrName, -1);
		String text;
		if (resId == -1) {
			// Literal attribute text; null if the attribute is absent.
			text = attrs.getAttributeValue(ANDROID_SCHEMA, attrName);
		} else {
			try {
				text = res.getString(resId);
			} catch (Resources.NotFoundException e) {
				// The entry name is returned in place of the text, so a missing localized string
				// shows its resource key instead of failing.
				text = res.getResourceEntryName(resId);
				PPLog.d("pplus", "resource not found. need localization?"
						+ text);
			}
		}
		return text;
	}

	/**
	 * 
	 * @param res
	 * @param resId
	 * @return resource id에 맞는 string. resource가 없을 경우 default string
	 */
	public static String getResourceSafely(Resources res, int resId) {
		String text;
		try {
			text = res.getString(resId);
		} catch (Resources.NotFoundException e) {
			// As in getString, the fallback is the resource's entry name, not a default text.
			text = res.getResourceEntryName(resId);
		}

		return text;
	}

	/**
	 * 
	 * @param view
	 *            tag 에 항상 format string을 저장한다.
	 */
	public static void applyFormatArg(TextView view, Object... args) {
		// The first call stores the view's current text in its tag as the format; later calls
		// format from the tag, so the view can be reformatted. Example: text "%d pts" becomes "5
		// pts" with 5, and a later call with 7 gives "7 pts". The tag must be a String or null.
		String formatStr = (String) view.getTag();
		if (formatStr == null) {
			view.setTag(view.getText().toString());
			formatStr = view.getText().toString();
		}

		view.setText(String.format(formatStr, args));
	}

	/**
	 * Same tag caching as applyFormatArg, but the argument is shortened by ellipsizeCustom to fit
	 * the view's width, so the view should already be measured.
	 */
	public static void applyFormatArgWithEllipsize(TextView view, String arg) {
		String formatStr = (String) view.getTag();
		if (formatStr == null) {
			view.setTag(view.getText().toString());
			formatStr = view.getText().toString();
		}

		view.setText(ellipsizeCustom(view, formatStr, arg));
	}

	/**
	 * Suffix added to a shortened argument; its width, trailing space included, is reserved by
	 * ellipsizeCustom.
	 */
	private static final String ellipStr = "... ";

	/**
	 * A null date gives the localized not-found string; otherwise the date is rendered by
	 * Date.toLocaleString in the default locale.
	 */
	public static String getDateStr(Date date) {
		if (date == null) {
			return PPCore
					.getInstance()
					.getCtx()
					.getResources()
					.getString(
							com.brareno.ui.R.string.pp_not_found);
		} else {
			return date.toLocaleString();
		}
	}

	public static boolean isKoreanLocale() {
		// Compares only the language code, so Korean with any region counts.
		return Locale.getDefault().getLanguage()
				.equals(Locale.KOREAN.getLanguage());
	}

	/**
	 * Fits one %s argument into the view's width by cutting the argument and adding "... ".
	 * patternStr is the fixed text of the pattern. When the full formatted string fits, it is
	 * returned unchanged.
	 */
	public static String ellipsizeCustom(TextView tv, String pattern, String arg) {
		String patternStr = pattern.replaceAll("%s", "");
		String totalStr = String.format(pattern, arg);
		int totalStrCount = totalStr.length();

		// Content width left after padding; an unmeasured view gives 0 or less here.
		float tvWriteSize = tv.getMeasuredWidth() - tv.getPaddingLeft()
				- tv.getPaddingRight();
		int strCount = tv.getPaint().breakText(totalStr, true, tvWriteSize,
				null);
		// breakText returns how many characters fit in the width; fewer than the full length means
		// the text overflows.
		if (strCount < totalStrCount) {
			float ellipAndPatternWidth = tv.getPaint().measureText(
					ellipStr + patternStr);
			// The kept length is counted on the formatted string over the width minus the ellipsis
			// and fixed text, then applied to arg. Example: width 100px with 30px reserved breaks
			// at 70px, say 12 characters, so arg becomes its first 12 characters plus "... ".
			arg = arg.substring(
					0,
					tv.getPaint().breakText(totalStr, true, tvWriteSize
							- ellipAndPatternWidth, null));
			arg = arg + ellipStr;
			totalStr = String.format(pattern, arg);
		}

		return totalStr;
	}

	/**
	 * 마지막 게임을 한 시간에 관한 문자열 return
	 * 
	 * 11일이 넘으면 날짜 표시, 그 외 우선순위 :: 1. 오늘 2.어제 3.N일전
	 */
	public static String getLastPlayedTxt(Date lastLoginDt) {
		Resources res = PPCore.getInstance().getCtx().getResources();
		String text;
		if (lastLoginDt == null) {
			// A null last-login date is shown as today.
			text = res.getString(com.brareno.ui.R.string.pp_lastplay_today);
		} else {
			Calendar cal = Calendar.getInstance();
			long lastLoginTime = lastLoginDt.getTime();

			// More than 11 days (950,400,000 ms) before now shows a formatted date instead of a
			// relative label.
			if (cal.getTimeInMillis() - lastLoginTime > elevenDayInMilliSeconds) {
				text = DateFormat
						.format(res.getString(com.brareno.ui.R.string.pp_message_format_date),
								lastLoginDt).toString();
			} else {
				// The calendar is moved back to today's local midnight, and the relative labels
				// are measured against that boundary.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				long todayStartTime = cal.getTimeInMillis();

				// From midnight on is today; within the 24 hours before midnight is yesterday.
				if (lastLoginTime >= todayStartTime) {
					text = res
							.getString(com.brareno.ui.R.string.pp_lastplay_today);
				} else if (lastLoginTime >= todayStartTime
						- oneDayInMilliSeconds) {
					text = res
							.getString(com.brareno.ui.R.string.pp_lastplay_yesterday);
				} else {
					// Whole days between the login and today's midnight, plus one. Example: a
					// login at 15:00 two days ago is 33 hours before midnight, so 33/24 = 1 and
					// dayDiff is 2.
					int dayDiff = (int) ((todayStartTime - lastLoginTime) / oneDayInMilliSeconds) + 1;
					// Counting from midnight can give 11 even when less than 11 days have elapsed
					// on the clock, so the date format is used here too.
					if (dayDiff >= 11) {
						text = DateFormat
								.format(res.getString(com.brareno.ui.R.string.pp_message_format_date),
										lastLoginDt).toString();
					} else {
						text = res
								.getString(
										com.brareno.ui.R.string.pp_lastplay_ndaysago,
										dayDiff);
					}
				}
			}
		}

		return text;
	}

	/** 랭킹을 기준으로 백분위 반영한 텍스트 */
	public static String getRatioTitle(long rank, long totalPlayers,
			Resources res) {
		// Rank 0 means the player has no rank, so the no-comparison string is shown.
		if (rank == 0) {
			return res
					.getString(com.brareno.ui.R.string.pp_rank_not_exist_compare);
		} else {
			// A ratio of 50 or less is the top half. Example: rank 30 of 100 gives 30, shown as
			// top; rank 51 of 100 is shown as bottom.
			if (getAbsRatio(rank, totalPlayers) <= 50) {
				return res.getString(com.brareno.ui.R.string.pp_position_top);
			} else {
				return res.getString(com.brareno.ui.R.string.pp_position_bottom);
			}
		}
	}

	/**
	 * Percentage from the nearer end of the ranking, never below 1. Example: rank 3 of 200 gives
	 * ceil(1.5) = 2; rank 190 of 200 gives 95, reported as 5; rank 200 of 200 gives 100, then 0,
	 * reported as 1; rank 0 gives 1.
	 */
	public static int convertRankToRatio(long rank, long totalPlayers) {
		if (rank == 0) {
			return 1;
		}
		int absRatio = getAbsRatio(rank, totalPlayers);
		if (absRatio <= 50) {
			return absRatio;
		} else {
			int reverseRatio = 100 - absRatio;
			return reverseRatio == 0 ? 1 : reverseRatio; 
		}
	}

	public static int getAbsRatio(long myRank, long totalPlayers) {
		// 100*myRank is computed in long before the division, and a total of 0 is treated as 1 to
		// avoid dividing by zero. Example: rank 1 of 3 gives ceil(33.33) = 34.
		return (int) Math.ceil((double) (100 * myRank)
				/ (totalPlayers == 0L ? 1L : totalPlayers));
	}

	public static String getAreaNameTxt(Resources res) {
		// A null area name from the core falls back to the localized unknown-district string.
		String areaName = PPCore.getInstance().getAreaName();
		if (areaName == null) {
			areaName = res
					.getString(com.brareno.ui.R.string.pp_district_unknown);
		}

		return areaName;
	}

	public static BitmapDrawable getBitmapDrawable(int resId, Resources res) {
		return new BitmapDrawable(BitmapFactory.decodeResource(res, resId));
	}

	public static int[] getBigProfileImageCoord(Resources res) {
		// Width and height are both the big profile image dimension in pixels, so the returned
		// size is square.
		int customImgCoordSize = res
				.getDimensionPixelSize(com.brareno.ui.R.dimen.pp_img_profile_big);
		return new int[] { customImgCoordSize, customImgCoordSize };
	}

	public static int getPPQuantity(long quantity) {
		// A quantity of 0 is reported as 1.
		return quantity == 0 ? 1 : (int) quantity;
	}

	public static void setBackground(Activity act) {
		// no-op
	}

	public static BitmapDrawable loadImgToAsset(Context context, String imgPath) {
		// Returns null when the asset cannot be opened; the stream is closed after the bitmap is
		// decoded.
		AssetManager assets = context.getAssets();
		InputStream inputStream;
		try {
			inputStream = assets.open(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(
				BitmapFactory.decodeStream(inputStream));
		Util.closeQuietly(inputStream);
		return drawable;
	}

	/**
	 * True only for HTTP 200; any other response, a malformed URL or an I/O error gives false. The
	 * request is blocking, so callers need a background thread.
	 */
	public static boolean checkHttpConnection(String sURL) {
		try {
			URL url = new URL(sURL.toString());
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			try {
				if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return true;
				}
			} finally {
				// The connection is released in finally, even when 200 is returned from inside the
				// try.
				httpCon.disconnect();
			}
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		return false;
	}

	/**
	 * Builds a JSON record of a purchase with a SHA-1 hash over the pipe-joined member id, app id,
	 * product id, type, tid, time, gameAuth, timestamp and private key. Returns null when no
	 * member is logged in or the JSON cannot be built.
	 */
	private static JSONObject getPutData(String applicationId, long productId,
			ProductBase.ProductType productType, String transactionId, String currentTime,
			String gameAuth) {

		try {
			Member member = PPCore.getInstance().getLoginMember();
			if (member == null)
				return null;

			long memberId = member.getMemberId();
			long stamp = System.currentTimeMillis();

			String data = memberId + "|" + applicationId + "|" + productId
					+ "|" + productType + "|" + transactionId + "|"
					+ currentTime + "|" + gameAuth + "|" + stamp + "|"
					+ KEY_PRIVATE;

			JSONObject json = new JSONObject();
			json.put(KEY_MEMBER_ID, memberId);
			json.put(KEY_APP_ID, applicationId);
			json.put(KEY_PRODUCT_ID, productId);
			json.put(KEY_PRODUCT_TYPE, productType);
			json.put(KEY_TID, transactionId);
			json.put(KEY_CURRENT_TIME, currentTime);
			json.put(KEY_GAMEAUTH, gameAuth);
			json.put(KEY_TIME_STAMP, stamp);
			json.put(KEY_HASH, getSHA1(data));

			return json;
		} catch (JSONException e) {
			PPLog.e("pplus", "getPutData has JSONError. ", e);
		}
		return null;
	}

	private static void setPref(Context ctx, String key, String val) {
		SharedPreferences.Editor editor = getSharedPref(ctx).edit();
		editor.putString(key, val);
		// commit writes synchronously, so a following getPref sees the new value.
		editor.commit();
	}

	private static String getPref(Context ctx, String key) {
		// Null when the key was never written.
		return getSharedPref(ctx).getString(key, null);
	}

	private static SharedPreferences getSharedPref(Context ctx) {
		return ctx.getSharedPreferences(KEY_SHARED_PREF, Context.MODE_PRIVATE);
	}

	// SHA 1
	private static String getSHA1(String input) {
		// Hashes the input's default-charset bytes and returns lowercase hex. BigInteger with sign
		// 1 keeps the value positive but drops leading zero digits, so zeros are prepended while
		// the text is shorter than 32 characters. Returns null if the digest is unavailable.
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] messageDigest = md.digest(input.getBytes());
			BigInteger number = new BigInteger(1, messageDigest);
			String sha1 = number.toString(16);

			while (sha1.length() < 32)
				sha1 = "0" + sha1;

			return sha1;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static TreeMap<String, String> generateTransaction(Map<String, String> param) {
		// The caller's map is copied into a TreeMap, whose keys serialize in sorted order; that
		// gives the same JSON for the same entries, which checkHash relies on.
		TreeMap<String, String> tokenMap = new TreeMap<String, String>(param);
		
		
		String appId = "" + PPCore.getInstance().getConfig().appId;
		// A logged-in member is assumed; getLoginMember must not return null here.
		String memberId = "" + PPCore.getInstance().getLoginMember().getMemberId();
		String stamp = "" + System.currentTimeMillis();

		tokenMap.put(TOKENKEY_APP_ID, appId);
		tokenMap.put(TOKENKEY_MEMBER_ID, memberId);
		tokenMap.put(TOKENKEY_TIME_STAMP, stamp);
		tokenMap.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);

		// The hash covers every entry including the private one, but not the hash entry itself,
		// which is added only afterwards.
		String temp = Util.getGson().toJson(tokenMap);
		String hash = getSHA1(temp);
		tokenMap.put(TOKENKEY_HASH, hash);
		
		// The private entry is dropped so the returned and stored map never carries it; checkHash
		// adds it back to verify.
		tokenMap.remove(TOKENKEY_PRIVATE_KEY);
	
		return tokenMap;
	}

	public static void saveTransaction(String transactionId, TreeMap<String, String> transactionMap) {
		PPLog.i("saveTransaction!");
		
		// The list is read, changed and written back whole; saving an existing id replaces its
		// entry.
		TreeMap<String, TreeMap<String, String>> transactionListMap = getTransactionListMap();
		transactionListMap.put(transactionId, transactionMap);
		
		String newTransactionList = Util.getGson().toJson(transactionListMap);
		String tokenkeySharedTransaction = sharedPreferenceName();

		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, tokenkeySharedTransaction, newTransactionList);
	}
	
	public static void removeTransaction(String transactionId) {
		PPLog.i("pplus", "removeTransaction!");

		TreeMap<String, TreeMap<String, String>> transactionListMap = getTransactionListMap();
		// Removing an id that is not present just rewrites the unchanged list.
		transactionListMap.remove(transactionId);

		String newTransactionList = Util.getGson().toJson(transactionListMap);
		String tokenkeySharedTransaction = sharedPreferenceName();

		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, tokenkeySharedTransaction, newTransactionList);
	}
	
	
	public static String sharedPreferenceName() {
		// OLLEHMARKET and TSTORE get separate keys so their pending lists never mix; any other pg
		// leaves the key null.
		PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
		
		String tokenkeySharedTransaction = null;
		switch (pg) {
			case OLLEHMARKET:
				tokenkeySharedTransaction = TOKENKEY_SHARED_OLLEH_TRANSACTION;
				break;
				
			case TSTORE:
				tokenkeySharedTransaction = TOKENKEY_SHARED_TSTORE_TRANSACTION;
				break;
				
			default:
				break;
		}
		
		
		return tokenkeySharedTransaction;
	}

	/**
	 * Verifies the stored hash by rebuilding the JSON exactly as generateTransaction did. The map
	 * is changed temporarily: the private entry is added and the hash removed before serializing,
	 * then both are restored. The map must contain a hash entry.
	 */
	public static boolean checkHash(TreeMap<String, String> transactionMap) {
		boolean result = false;

		// private 값만 write된 전체 data 내용의 hash값을 구한다.
		transactionMap.put(TOKENKEY_PRIVATE_KEY, TOKENKEY_PRIVATE_VALUE);
		
		String hash = transactionMap.get(TOKENKEY_HASH);
		transactionMap.remove(TOKENKEY_HASH);
		String temp = Util.getGson().toJson(transactionMap);
		
		if (hash.equals(getSHA1(temp))) {
			result = true;
		} else {
			Log.d("pplus", "[check] data is not consistent");
		}
		
		// Restoring the map leaves the caller's map in its stored form whatever the outcome.
		transactionMap.remove(TOKENKEY_PRIVATE_KEY);
		transactionMap.put(TOKENKEY_HASH, hash);
		
		return result;
	}
	
	

	/**
	 * Loads the pending list for the current pg. Each call returns a new map, so changes to it
	 * persist only through saveTransaction or removeTransaction.
	 */
	public static TreeMap<String, TreeMap<String, String>> getTransactionListMap() {
		String tokenkeySharedTransaction = sharedPreferenceName();
		
		Context ctx = PPCore.getInstance().getCtx();
		String rawTransactionList = getPref(ctx, tokenkeySharedTransaction);

		TreeMap<String, TreeMap<String, String>> map;
		// Values shorter than 10 characters, such as "{}", cannot hold an entry and are treated as
		// an empty list without parsing.
		if (rawTransactionList == null || rawTransactionList.length() < 10) {
			map = new TreeMap<String, TreeMap<String, String>>();
		} else {
			// The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
			// TreeMaps of TreeMaps.
			map = Util.getGson().fromJson(rawTransactionList, new TypeToken<TreeMap<String, TreeMap<String, String>>>() {}.getType());
			if (map == null || map.size() == 0) {
				PPLog.d("pplus", "[check] data is null or size is 0");
				// An empty or unparsable stored list is reset to "{}" so later reads take the
				// short path above.
				setPref(ctx, tokenkeySharedTransaction, "{}");

				// return 용 map 만 초기화
				map = new TreeMap<String, TreeMap<String, String>>();
			}
		}

		return map;
	}

	
	public static TreeMap<String, String> getTransactionMap(String transactionId) {
		TreeMap<String, TreeMap<String, String>> transactionListMap = getTransactionListMap();
		TreeMap<String, String> transactionMap = transactionListMap.get(transactionId);
		
		// An entry with no fields is deleted from the store and reported as null.
		if (transactionMap != null && transactionMap.size() == 0) {
			removeTransaction(transactionId);
			transactionMap = null;
		}
		
		return transactionMap;
	}
	
	/**
	 * 미처리 transaction을 처리함.
	 */
	public static void checkUnfinishedTransaction(String targetTransactionId) {
		// targetTransactionId 가 존재한다면, 해당 tid만 복구한다.
		// targetTransactionId = null이면 딸린 tid를 전부 복구한다.
		
		PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
		// Only GOOGLEPLAY, TSTORE and OLLEHMARKET keep pending purchases; other pg values have
		// nothing to recover.
		if (pg != PPConfig.PG.GOOGLEPLAY && pg != PPConfig.PG.TSTORE && pg != PPConfig.PG.OLLEHMARKET) {
			return;
		}

		// tstore, olleh, google 실제 purchase 호출전에 저장해 놓은 그 transacion 이 남아있는지 확인한다.
		if (pg == PPConfig.PG.GOOGLEPLAY) {
			// Google Play recovery is handed to the reflective helper and does not use the stored
			// list.
			ggRetryUnfinishedTransaction();
			return;

		} 
		
		TreeMap<String, TreeMap<String, String>> transactionListMap = getTransactionListMap();

		if (transactionListMap.size() == 0) {
			return;
		}

		PPLog.d("[check] data " + transactionListMap.size());
		
		Member member = PPCore.getInstance().getLoginMember();
		// Entries belong to a member, so without a logged-in member none can be matched.
		if (member == null) {
			return;
		}	
		
		String appId = "" + PPCore.getInstance().getConfig().appId;
		String memberId = "" + member.getMemberId();

		// Iteration is over the map loaded above, so removeTransaction calls inside the loop
		// rewrite storage without changing this iteration.
		for (String key : transactionListMap.keySet()) {
			TreeMap<String, String> transactionMap = transactionListMap.get(key);

			String appIdTemp = transactionMap.get(TOKENKEY_APP_ID);
			String memberIdTemp = transactionMap.get(TOKENKEY_MEMBER_ID);
			String tidTemp = transactionMap.get(TOKENKEY_TID);

			PPLog.d("" + transactionMap);
			
			
			/**
			 * targetTransactionId 가 존재하는 경우.
			 * 해당 tid 매칭되는 것만 검사해서 차례대로 처리하고 return
			 */
			if (targetTransactionId != null) {
				if (!targetTransactionId.equals(key)) {
					continue;
				}
				
				// 동일한 놈에 대한 현재 login된 member 정보 체크
				if (!appId.equals(appIdTemp) || !memberId.equals(memberIdTemp)) {
					// An entry for another app or member is left in storage for that member to
					// recover.
					return;
				}
			
				// tid 는 동일하지만 내부 데이터가 일치하지도 않으면, 데이터를 삭제하고 return
				if (!key.equals(tidTemp) || !checkHash(transactionMap)) {
					removeTransaction(key);
					return;
				}

				verifyStore(tidTemp);
				return;
			}
			
			
			/**
			 * targetTransactionId 가 NULL인 경우
			 * transaction을 전부 검사해서 안에 있는 모든 tid 대하여 verifyStore 를 호출한다.
			 */
			 
			if (!appId.equals(appIdTemp) || !memberId.equals(memberIdTemp)) {
				// With no target, entries of other apps or members are skipped and kept; every
				// matching valid entry is verified in turn.
				continue;
			}

			if (!key.equals(tidTemp) || !checkHash(transactionMap)) {
				removeTransaction(key);
				continue;
			}

			verifyStore(tidTemp);
		}
			
	}
	
	public static void setAgreePublisherPolicy(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_PUBLISHER_POLICY, "" + flag);
	}

	public static boolean isAgreePublisherEula() {
		boolean result;
		String stored = getPref(PPCore.getInstance().getCtx(),
				KEY_SHARED_IS_AGREE_PUBLISHER_POLICY);
		if (stored == null || !stored.equals("true")) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public static void setAgreePrivacyPolicy(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, "" + flag);
	}

	public static boolean isAgreePrivacyEula() {
		boolean result;
		String stored = getPref(PPCore.getInstance().getCtx(),
				KEY_SHARED_IS_AGREE_PRIVACY_POLICY);
		if (stored == null || !stored.equals("true")) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public static void setAgreeMobileServicePolicy(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, flag + "");
	}

	public static boolean isAgreeMobileServiceEula() {
		boolean result;
		String stored = getPref(PPCore.getInstance().getCtx(),
				KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
		if (stored == null || !stored.equals("true")) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	public static void setAgreeAllPolicy(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, flag + "");
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, flag + "");
		setPref(ctx, KEY_SHARED_IS_AGREE_PUBLISHER_POLICY, flag + "");
	}

	public static void setAgreePolicyMobilePrivacy(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY, flag + "");
		setPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY, flag + "");
	}

	public static boolean isAgreeAllEula() {
		Context ctx = PPCore.getInstance().getCtx();
		String isMobileSvc = getPref(ctx,
				KEY_SHARED_IS_AGREE_MOBILE_SERVICE_POLICY);
		String isPrivacy = getPref(ctx, KEY_SHARED_IS_AGREE_PRIVACY_POLICY);

		boolean agreed;
		if (isMobileSvc != null && isPrivacy != null
				&& isMobileSvc.equals("true") && isPrivacy.equals("true")) {
			agreed = true;
		} else {
			PPLog.d("pplus", "not exist agree eula ..., isMobileSvc:"
					+ isMobileSvc + ", isPrivacy:" + isPrivacy);
			agreed = false;
		}
		return agreed;
	}

	public static void setDeviceUsed(boolean flag) {
		Context ctx = PPCore.getInstance().getCtx();
		setPref(ctx, KEY_SHARED_IS_DEVICE_USED, flag + "");
	}

	public static boolean isDeviceUsed() {
		String result = getPref(PPCore.getInstance().getCtx(),
				KEY_SHARED_IS_DEVICE_USED);

		boolean used;
		if (result == null || !result.equals("true")) {
			PPLog.d("pplus", "not exist used flag...");
			used = false;
		} else {
			used = true;
		}

		return used;
	}

	public static boolean isEmailAddress(String email) {
        final String EMAIL_REGEX =
            "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
		return email.matches(EMAIL_REGEX);
	}

	/*
	 * TreeMap<String, String> used in HTTP JSON should be casted to enum type
	 */
	public static Object checkEnumProperties(String key, Object value) {
		if (key.equals("external_platform_code")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPPlatformCode.KAKAO:
				value = PlatformCode.KAKAO;
				break;
			case PPProperties.PPPlatformCode.T_GAME_CENTER:
				value = PlatformCode.T_GAME_CENTER;
				break;
			}
		} else if (key.equals("log_level")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPLogLevel.DEBUG:
				value = LogLevel.DEBUG;
				break;
			case PPProperties.PPLogLevel.ERROR:
				value = LogLevel.ERROR;
				break;
			}
		} else if (key.equals("target_server")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPTargetServer.DEV:
				value = PPConfig.ApiServer.DEV;
				break;
			case PPProperties.PPTargetServer.QA:
				value = PPConfig.ApiServer.QA;
				break;
			case PPProperties.PPTargetServer.REAL:
				value = PPConfig.ApiServer.REAL;
				break;
			case PPProperties.PPTargetServer.TQ:
				value = PPConfig.ApiServer.TQ;
				break;
			}
		} else if (key.equals("android_target_country")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPAndroidTargetCountry.KOR:
				value = PPConfig.Country.KOR;
				break;
			case PPProperties.PPAndroidTargetCountry.JPN:
				value = PPConfig.Country.JPN;
				break;
			case PPProperties.PPAndroidTargetCountry.GLOBAL:
				value = PPConfig.Country.GLOBAL;
				break;
			}
		} else if (key.equals("android_screen_orientation")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPAndroidScreenOrientation.LANDSCAPE:
				value = PPConfig.ScreenOrientation.LANDSCAPE;
				break;
			case PPProperties.PPAndroidScreenOrientation.PORTRAIT:
				value = PPConfig.ScreenOrientation.PORTRAIT;
				break;
			case PPProperties.PPAndroidScreenOrientation.SENSOR_LANDSCAPE:
				value = PPConfig.ScreenOrientation.SENSOR_LANDSCAPE;
				break;
			}
		} else if (key.equals("android_target_market")) {
			int temp = (Integer) value;
			switch (temp) {
			case PPProperties.PPAndroidTargetMarket.GOOGLEPLAY:
				value = PPConfig.PG.GOOGLEPLAY;
				break;
			case PPProperties.PPAndroidTargetMarket.TSTORE:
				value = PPConfig.PG.TSTORE;
				break;
			case PPProperties.PPAndroidTargetMarket.OLLEHMARKET:
				value = PPConfig.PG.OLLEHMARKET;
				break;
			case PPProperties.PPAndroidTargetMarket.OZSTORE:
				value = PPConfig.PG.OZSTORE;
				break;
			}
		}
		return value;
	}
	
	/**
	 * Maps the exception's result code to a localized message; codes not listed return null, and
	 * resultCode must not be null.
	 */
	public static String getLoginErrorString(Context ctx, ApiFailException e) {
		String text = null;
		if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_auto_login_auth_member);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_REGISTER_REQUIRE.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_auth_register_require);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_AUTH_MEMBER.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_auth_member);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_DUP_EMAIL.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_dup_email);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_INVALID_NICKNAME.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_invalid_nickname);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_SLEEP_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_sleep_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_UNREGISTER_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_unregister_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_SUSPENDED_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_suspended_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_EXTRA_PASSWORD_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_extra_password_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_FRAUD_CHILD_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_fraud_child_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_FRAUD_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_fraud_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_BLOCK_GAME_ACCOUNT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_block_game_account);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_RESTRICTED_EMAIL.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_restricted_userid);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_email);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MIN.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_email_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_EMAIL_MAX.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_email_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_password);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MIN.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_MAX.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NSEQUENCE.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_nsequence);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_PASSWORD_NREPEAT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_password_nrepeat);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MIN.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_min);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_MAX.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_max);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUM.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnum);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NNUMREPEAT.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nnumrepeat);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_REQ_ILLEGAL_NICKNAME_NCONSONANT_VOWEL.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_illegal_nickname_nsonsonant_vowel);
		} else if (e.resultCode.equals(ErrorCode.API_ERR_NICKNAME_CHANGE_EXCEEDED.code)) {
			text = ctx.getString(R.string.pp_pmang_error_msg_nickname_change_exceeded);
		}
		return text;
	}
	

	public static boolean checkValidInstance() {
		return checkValidInstance(false);
	}

	public static boolean checkValidInstance(boolean checkLogin) {
		try {
			// Either call throwing means the SDK is not ready, reported as false.
			PPImpl.getInstanceIfValid();
			PPCore.getInstance();
		} catch (Exception e) {
			return false;
		}
		if (!checkLogin) {
			return true;
		}
		// With checkLogin, a valid instance also needs a logged-in member.
		return ((PPImpl) PPImpl.getInstanceIfValid()).isLogin();
	}
	
	
	/**
	 * Verifies a stored TSTORE or OLLEHMARKET purchase with the core API and reports the outcome.
	 * Other pg values, or a missing or empty entry, do nothing.
	 */
	public static void verifyStore(final String purchaseId) {
		PPLog.d("pplus", "call verifyStore : "+purchaseId);
		
		PPConfig.PG pg = PPCore.getInstance().getConfig().optionalConfig.pg;
		switch (pg) {
		case TSTORE:
		case OLLEHMARKET:
			Map<String, String> data = getTransactionMap(purchaseId);
			if (data != null && data.size() > 0) {
				final String inappId = data.get(TOKENKEY_INAPP_ID);
				final String time = data.get(TOKENKEY_CURRENT_TIME);
				// current_time must be a numeric millisecond timestamp; it is passed to the
				// callbacks as the purchase time.
				final long ltime = Long.valueOf(time).longValue();
				final String applicationId = data.get(TOKENKEY_APPLICATION_ID);
				final String tid = purchaseId;
				// True when the purchase is less than 19,000 ms old. Example: one saved 5 s ago
				// opens the purchase popup on a network failure; one saved 25 s ago is retried
				// after 30 s.
				final boolean mustPopActivity = (System.currentTimeMillis() - ltime < 1000 * 19);

				
				PPCore.getInstance().verifyStore(inappId, purchaseId, time, applicationId,
						new ApiCallbackAdapter<VerifyResult>() {
							@Override
							public void onError(Throwable e) {
								PPLog.d("pplus", "verifyStore onError: "+e.toString());
								// Only request and timeout failures are seen as transient; any
								// other error removes the entry and reports a failed purchase.
								if (e instanceof RequestFailException || e instanceof TimeoutException) {
									if (mustPopActivity) {
										Intent i = new Intent(PPCore.getInstance().getCtx(), PPPurchasePopActivity.class);
										// NEW_TASK is needed because the activity is started from
										// the core's context, which need not be an Activity.
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										i.putExtra(TOKENKEY_INAPP_ID, inappId);
										i.putExtra("transaction_id", tid);
										i.putExtra("time", ltime);
										i.putExtra(TOKENKEY_APPLICATION_ID, applicationId);
										PPCore.getInstance().getCtx().startActivity(i);
									} else {
										// retry after 30 sec
										PPCore.getInstance().getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												PPLog.d("pplus", "retry incomplete transaction");
												// The retry re-enters checkUnfinishedTransaction for
												// this tid, so the entry is reloaded and its app,
												// member and hash rechecked before verifyStore runs
												// again.
												Utility.checkUnfinishedTransaction(purchaseId);
											}
										}, 1000 * 30);
									}
								} else {
									Utility.removeTransaction(tid);
									JSONManager.invokeOnPurchaseFail(inappId, ltime, e);
								}
							}
							
							@Override
							public void onSuccess(VerifyResult result) {
								PPLog.d("pplus", "verifyStore onSuccess : "+inappId);

								// A verification that returns false is reported as a failed
								// purchase with API_ERR_PAY_VERIFY.
								if (!result.isResult()) {
									PPLog.d("pplus", "verifyStore (but result is false");
									JSONManager.invokeOnPurchaseFail(inappId, ltime, 
											new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
								} else {
									JSONManager.invokeOnPurchase(inappId, tid, result.getDeveloperPayload(), 
											result.getPurchaseToken(), ltime, false);
								}
							}
				});
			} 
			
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Appends one {signedData, signature} object to the array, creating the array when null, and
	 * returns it; returns null if the JSON cannot be built.
	 */
	public static JSONArray getAccArrayParamsOne(JSONArray accArray,
			String signedData, String signature) {
		try {
			if (accArray == null) {
				accArray = new JSONArray();
			}
			
			JSONObject arrayData = new JSONObject();
			arrayData.put(API_CALL_PARAM_SIGNED_DATA, signedData);
			arrayData.put(API_CALL_PARAM_SIGNATURE, signature);

			accArray.put(arrayData);
		} catch (JSONException e) {
			PPLog.e("[makeWrapGoogPayParamsObject]", e);
			return null;
		}

		return accArray;
	}
	
	/**
	 * Returns {"orders":[{"signedData":..., "signature":...}]} as text, or an empty string if the
	 * JSON cannot be built.
	 */
	public static String convertToGoogleOrder(String signedData, String signature) {
		JSONObject arrayData = new JSONObject();
		JSONArray accArray = new JSONArray();
		JSONObject ordersObject = new JSONObject();
		
		String result = "";
		
		try {
			arrayData.put(API_CALL_PARAM_SIGNED_DATA, signedData);
			arrayData.put(API_CALL_PARAM_SIGNATURE, signature);

			accArray.put(arrayData);
			ordersObject.put("orders",accArray);
			
		} catch (JSONException e) {
			return result;
		}
		
		result = ordersObject.toString();
		return result;
	}
	
	// Calls GoogleplayUtil by reflection
	public static void ggRetryUnfinishedTransaction() {
		try {
			// The class is loaded by name so this code builds without it. A missing class or
			// method, or an exception from the invoked static method, is only logged.
			Class<?> clzGooglePlayUtil = Class.forName("com.brareno.ui.internal.GoogleplayUtil");

			Method method = clzGooglePlayUtil.getMethod("retryUnfinishedTransaction");
			method.invoke(null);
			
		} catch (Exception e) {
			Log.e("pplus", "Failed to load pp_googlePayment.jar file. Do you include this file to the project classpath?");
		} 
	}
	
	public static void ggFinishPurchase(String purchaseId) {
		try {
			Class<?> clzGooglePlayUtil = Class.forName("com.brareno.ui.internal.GoogleplayUtil");

			Class<?>[] paramType = new Class<?>[] { String.class }; 
			
			// Looks up a static finishPurchase(String) and invokes it with a null receiver; any
			// failure is logged and swallowed, as in ggRetryUnfinishedTransaction.
			Method method = clzGooglePlayUtil.getMethod("finishPurchase", paramType);
			method.invoke(null, purchaseId);
			
		} catch (Exception e) {
			Log.e("pplus", "Failed to load pp_googlePayment.jar file. Do you include this file to the project classpath?");
		} 
	}
	
}
