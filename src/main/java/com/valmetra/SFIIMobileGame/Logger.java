package com.valmetra.SFIIMobileGame;

import android.util.Log;

/**
 * The game's log output, under one tag.
 */
public class Logger {
	private static final String TAG = "UE3";

	public static void LogOut(String InString)
	{
		Log.d(TAG, InString);
	}

	public static void ReportException(String InString, Exception InException)
	{
		Log.e(TAG, InString, InException);
	}
}
