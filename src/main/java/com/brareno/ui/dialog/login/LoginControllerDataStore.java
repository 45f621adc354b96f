/*
 * Holds login state in static fields so that separate login activities can read and write it. The
 * fields are the merged app list, the activity that started the login, a member id set before
 * member settings and the first-run member info. The state lives as long as the class stays
 * loaded, and clearData resets only the app list.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.util.ArrayList;

public class LoginControllerDataStore {

	private static ArrayList<App> apps = null;
	private static Activity loginCallerActivity = null;
	private static long memberSettingBeforeMemberId = 0;
	/**
	 * The member the first-run password check shows; null until one is kept.
	 */
	private static FirstRunMemberInfo firstRunInfo = null;

	private LoginControllerDataStore() {
	}

	public static void clearData() {
		apps = null;
	}

	public static void saveMergedApps(ArrayList<App> apps) {
		LoginControllerDataStore.apps = apps;
	}

	/**
	 * A null string is ignored. If the JSON cannot be parsed, a warning is logged and the
	 * previously saved list stays in place.
	 */
	public static void saveMergedApps(String jsonString) {
		if (jsonString != null) {
			try {
				saveMergedApps((ArrayList<App>) Util.getGson().fromJson(jsonString,
						new TypeToken<ArrayList<App>>() {
						}.getType()));
			} catch (Throwable e) {
				PPLog.w("pplus", "parse json string of player's app failed", e);
			}
		}
	}

	public static ArrayList<App> getMergedApps() {
		return apps;
	}

	public static void saveLoginCallerActivity(Activity act) {
		loginCallerActivity = act;
	}

	public static Activity getLoginCallerActivity() {
		return loginCallerActivity;
	}

	/**
	 * Defaults to 0 until it is set.
	 */
	public static void setMemberSettingBeforeMemberId(long memberId) {
		memberSettingBeforeMemberId = memberId;
	}

	public static long getMemberSettingBeforeMemberId() {
		return memberSettingBeforeMemberId;
	}

	public static void saveFirstRunInfo(FirstRunMemberInfo info) {
		firstRunInfo = info;
	}

	public static FirstRunMemberInfo getFirstRunInfo() {
		return firstRunInfo;
	}
}
