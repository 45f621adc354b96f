package com.brareno.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Registers this device with Google's push service and keeps the registration id and the retry
 * backoff in SharedPreferences. The id arrives later through GCMBroadcastReceiver.
 */
public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    private static final String PREFERENCES = "com.brareno.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_BACKOFF = "backoff";
    /** First retry delay in ms; GCMBroadcastReceiver doubles it after each failed try. */
    private static final int DEFAULT_BACKOFF_MS = 3000;

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException when the device has no Google services package. */
    public static void checkDevice(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /** Throws IllegalStateException when no receiver of this app takes the push broadcasts. */
    public static void checkManifest(Context context) {
        String[] actions = { "com.google.android.c2dm.intent.REGISTRATION", "com.google.android.c2dm.intent.RECEIVE" };
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver for action " + action);
            }
        }
    }

    /** Starts a registration for senderId with a fresh backoff. */
    public static void register(Context context, String senderId) {
        resetBackoff(context);
        internalRegister(context, senderId);
    }

    /** The stored registration id, "" when there is none. */
    public static String getRegistrationId(Context context) {
        return getPrefs(context).getString(PROPERTY_REG_ID, "");
    }

    static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void internalRegister(Context context, String senderId) {
        Log.v(TAG, "Registering app " + context.getPackageName() + " of sender " + senderId);
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GSF_PACKAGE);
        intent.putExtra("app", appPendingIntent(context));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    static void internalUnregister(Context context) {
        Log.v(TAG, "Unregistering app " + context.getPackageName());
        Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage(GSF_PACKAGE);
        intent.putExtra("app", appPendingIntent(context));
        context.startService(intent);
    }

    /** Stores regId and returns the id it replaces. */
    static String setRegistrationId(Context context, String regId) {
        String old = getRegistrationId(context);
        getPrefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        return old;
    }

    static void resetBackoff(Context context) {
        setBackoff(context, DEFAULT_BACKOFF_MS);
    }

    static int getBackoff(Context context) {
        return getPrefs(context).getInt(PROPERTY_BACKOFF, DEFAULT_BACKOFF_MS);
    }

    static void setBackoff(Context context, int backoff) {
        getPrefs(context).edit().putInt(PROPERTY_BACKOFF, backoff).commit();
    }

    /** Tells the push service which app is asking. */
    private static PendingIntent appPendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
