package com.brareno.ui.internal;

import android.content.Context;

/**
 * Keeps the application context the SDK was started with.
 */
public class ResourceUtil {

	private static Context ctx;

	private ResourceUtil() {
	}

	/** Stores the application context of the given context. */
	public static void init(Context context) {
		ctx = context.getApplicationContext();
	}
}
