/*
 * Receives Google Cloud Messaging broadcasts and routes them by action: registration results,
 * incoming messages, and its own scheduled retries. A new registration ID is sent to the push
 * server through PPImpl, and it is stored with GCMRegistrar only after that call succeeds. A
 * SERVICE_NOT_AVAILABLE error sets an alarm that rebroadcasts the RETRY action carrying a random
 * per-process token, and the stored backoff doubles each time. Incoming messages are parsed as
 * JSON and given a locale-specific title and content, then turned into a notification whose intent
 * opens PPGCMGatewayActivity; when the screen is off, that activity is also started directly.
 */
package com.brareno.google.android.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.LocalCd;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.PPImpl;
import com.brareno.ui.activity.PPGCMGatewayActivity;
import com.brareno.ui.internal.UIHelper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String PP_GCM_RESERVED_WORD_CONTENT = "content";
    private static final String PP_GCM_RESERVED_WORD_TITLE = "title";
    private static final String PP_GCM_RESERVED_WORD_TYPE = "type";
    private static final String PP_GCM_RESERVED_WORD_URL = "url";
    private static final String TAG = "GCMBroadcastReceiver";
    /**
     * Reassigned from the context on every message in startCommonAction and read only there, so it
     * holds no state between messages.
     */
    private static PowerManager powerManager;

    @Override
    public final void onReceive(Context context, Intent intent) {
        onHandleIntent(context, intent);
    }

    private static final Random sRandom = new Random();
    private static final String EXTRA_TOKEN = "token";
    /**
     * Created once when the class loads, so each process has its own value. Retry alarms carry it,
     * and a RETRY broadcast whose token differs, such as one scheduled before a process restart,
     * is rejected in onHandleIntent.
     */
    private static final String TOKEN = Long.toBinaryString(sRandom.nextLong());

    /**
     * Caps doubling at 3,600,000 ms. The check happens before doubling, so the stored value can
     * pass the cap once: 3,000,000 is below it and becomes 6,000,000, after which it stops
     * growing.
     */
    private static final int MAX_BACKOFF_MS = (int) TimeUnit.SECONDS.toMillis(3600);

    /**
     * Compares the action against three fixed strings; any other action does nothing.
     */
    public final void onHandleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            // A message_type extra marks a service notice rather than a payload. Only
            // deleted_messages is recognised, and it is only logged; every notice returns without
            // calling onMessage.
            String message_type = intent.getStringExtra("message_type");
            if (message_type != null) {
                if (message_type.equals("deleted_messages")) {
                    String total_deleted_str = intent
                            .getStringExtra("total_deleted");
                    if (total_deleted_str != null) {
                        try {
                            int total_deleted = Integer.parseInt(total_deleted_str);
                            Log.v(TAG, "Received deleted messages notification: " + total_deleted);
                        } catch (NumberFormatException e) {
                            PPLog.e(TAG, "GCM returned invalid number of deleted messages: "
                                    + total_deleted_str);
                        }
                    }
                } else {
                    PPLog.e(TAG, "Received unknown special message: " + message_type);
                }
            } else {
                onMessage(context, intent);
            }
        } else if (action.equals("com.brareno.google.android.gcm.intent.RETRY")) {
            // Accepts only retries scheduled by this process, by comparing against TOKEN.
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (!TOKEN.equals(token)) {
                PPLog.e(TAG, "Received invalid token: " + token);
                return;
            }
            // The retry repeats whichever operation fits the current state: unregister if
            // GCMRegistrar reports the device registered, otherwise register again with the sender
            // ID from the core config.
            if (GCMRegistrar.isRegistered(context)) {
                GCMRegistrar.internalUnregister(context);
            } else {
                GCMRegistrar.internalRegister(context, PPCore.getInstance().getConfig().optionalConfig.gcmSenderId);
            }
        }
    }

    /**
     * Picks one of three outcomes from the extras. A registration ID that arrives while
     * PPImpl.getInstanceIfValid() returns null is not sent anywhere and falls through to the
     * unregistered and error checks.
     */
    private void handleRegistration(final Context context, Intent intent) {
        final String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");
        PPLog.d(TAG, "handleRegistration: registrationId = " + registrationId + ", error = "
                + error + ", unregistered = " + unregistered);

        // registration succeeded
        if (registrationId != null && PPImpl.getInstanceIfValid() != null) {
            ((PPImpl) PPImpl.getInstanceIfValid()).registerDeviceTokenToPushServer(registrationId,
                    new ApiCallbackAdapter<Boolean>() {
                        // Storing the ID and resetting backoff wait for the push server to accept
                        // the token, so a failed server call leaves the stored ID unchanged.
                        @Override
                        public void onSuccess(Boolean data) {
                            // reset retry backoff
                            GCMRegistrar.resetBackoff(context);
                            GCMRegistrar.setRegistrationId(context, registrationId);
                        }
                    });

            // unregistration succeeded
        } else if (unregistered != null) {

            GCMRegistrar.resetBackoff(context);

            // last operation (registration or unregistration) returned an error;
        } else {

            // Only SERVICE_NOT_AVAILABLE is retried; any other error, or a missing error, is only
            // logged.
            PPLog.d(TAG, "Registration error: " + error);
            // Registration failed
            if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                boolean retry = onRecoverableError(context, error);
                if (retry) {
                    // The delay is drawn from [backoff/2, backoff*3/2). For example, with a
                    // backoff of 3000 ms the retry fires between 1500 and 4499 ms from now.
                    int backoff = GCMRegistrar.getBackoff(context);
                    // Device backoff upto one hour, add some randomness to avoid
                    // synchronization.
                    int retryDelay = backoff / 2 + sRandom.nextInt(backoff);
                    PPLog.d(TAG, "Scheduling registration retry, backoff = " + retryDelay
                            + " (" + backoff + ")");
                    Intent retryIntent = new Intent(
                            "com.brareno.google.android.gcm.intent.RETRY");
                    retryIntent.putExtra(EXTRA_TOKEN, TOKEN);
                    // Request code 0 and the same action produce an equal PendingIntent each time,
                    // and AlarmManager.set replaces an alarm with an equal PendingIntent, so at
                    // most one retry alarm is pending.
                    PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, 0,
                            retryIntent, 0);
                    AlarmManager am = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    // ELAPSED_REALTIME does not wake the device; a retry that falls due while it
                    // sleeps is delivered when it next wakes.
                    am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
                            + retryDelay,
                            retryPendingIntent);

                    // Next retry should wait longer.
                    if (backoff < MAX_BACKOFF_MS) {
                        // Doubling applies only after a retry has been scheduled, so the next
                        // SERVICE_NOT_AVAILABLE waits about twice as long.
                        GCMRegistrar.setBackoff(context, backoff * 2);
                    }
                } else {
                    PPLog.d(TAG, "Not retrying failed operation");
                }
            }
        }
    }

    /**
     * Called on a registration error that could be retried.
     *
     * <p>
     * By default, it does nothing and returns <code>true</code>, but could be
     * overridden to change that behavior and/or display the error.
     *
     * @param context application's context.
     * @param errorId error id returned by the GCM service.
     *
     * @return if <code>true</code>, failed operation will be retried (using
     *         exponential backoff).
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        // Returning false disables the retry alarm and leaves the backoff unchanged.
        return true;
    }

    /**
     * The payload is the JSON in the message extra. The type key is required, and url is optional.
     * Any missing required key throws JSONException, which is only logged, so no notification
     * appears.
     */
    public static void onMessage(Context context, Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("message"));
            String type = json.getString(PP_GCM_RESERVED_WORD_TYPE);
            String url = null;
            if (json.has(PP_GCM_RESERVED_WORD_URL)) {
                url = json.getString(PP_GCM_RESERVED_WORD_URL);
            }

            String title = null;
            String content = null;

            // Without a plain title key, the keys become title and content plus "." plus the
            // LocalCd value for the device locale. Any locale other than KOR, JPN or ZHO uses the
            // ENG keys, and there is no fallback if the chosen localized key is absent.
            if (!json.has(PP_GCM_RESERVED_WORD_TITLE)) {
                if (Util.getLocaleCode() == LocalCd.KOR) {
                    title = json.getString(PP_GCM_RESERVED_WORD_TITLE + "." + LocalCd.KOR);
                    content = json.getString(PP_GCM_RESERVED_WORD_CONTENT + "." + LocalCd.KOR);
                } else if (Util.getLocaleCode() == LocalCd.JPN) {
                    title = json.getString(PP_GCM_RESERVED_WORD_TITLE + "." + LocalCd.JPN);
                    content = json.getString(PP_GCM_RESERVED_WORD_CONTENT + "." + LocalCd.JPN);
                } else if (Util.getLocaleCode() == LocalCd.ZHO) {
                    title = json.getString(PP_GCM_RESERVED_WORD_TITLE + "." + LocalCd.ZHO);
                    content = json.getString(PP_GCM_RESERVED_WORD_CONTENT + "." + LocalCd.ZHO);
                } else { // default
                    title = json.getString(PP_GCM_RESERVED_WORD_TITLE + "." + LocalCd.ENG);
                    content = json.getString(PP_GCM_RESERVED_WORD_CONTENT + "." + LocalCd.ENG);
                }
            } else {
                title = json.getString(PP_GCM_RESERVED_WORD_TITLE);
                content = json.getString(PP_GCM_RESERVED_WORD_CONTENT);
            }

            // Pretty-prints with an indent of six spaces per level.
            PPLog.d("pplus", "json: " + json.toString(6));
            PPLog.d("pplus", "type: " + type);
            PPLog.d("pplus", "title: " + title);
            PPLog.d("pplus", "content: " + content);
            if (!TextUtils.isEmpty(url)) {
                PPLog.d("pplus", "url: " + url);
            }

            doIntent(context, type, title, content, url);

        } catch (JSONException e) {
            Log.v("pplus", "GCM: Json error " + e.getMessage());
        }
    }

    private static void doIntent(final Context context, String type, String title, String content,
            String url) {

        // Drops the message without notifying if any required field is null; url may be null.
        if (type == null || title == null || content == null) {
            return;
        }

        Intent intent = new Intent(context, PPGCMGatewayActivity.class);

        startCommonAction(context, intent, type, title, content, url);
    }

    private static void startCommonAction(Context context, Intent intent, String type, String title,
            String content, String url) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        PPGCMGatewayActivity.MSGTYPE msgType;
        // One notification ID per package and type, for example "com.example.game:ad". Cancelling
        // it before notifying keeps only the newest message of each type.
        String notiId = context.getPackageName() + ":" + type;

        // Only ad, game and gift are handled; any other type is logged and produces neither a
        // notification nor an activity start.
        if (type.equals("ad")) {
            msgType = PPGCMGatewayActivity.MSGTYPE.AD;
        } else if (type.equals("game")) {
            msgType = PPGCMGatewayActivity.MSGTYPE.GAME;
        } else if (type.equals("gift")) {
            msgType = PPGCMGatewayActivity.MSGTYPE.GIFT;
        } else {
            PPLog.w("pplus", "PP_SDK doesn't support for this type : " + type);
            return;
        }

        intent.putExtra("gcm_type", msgType);
        intent.putExtra("gcm_title", title);
        intent.putExtra("gcm_content", content);
        intent.putExtra("gcm_noti_id", notiId);

        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("gcm_url", url);
        }

        // NEW_TASK is needed because a receiver context has no task of its own, and CLEAR_TOP
        // reuses an existing gateway activity instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // notification 이 계속 쌓이지 않게 하기 위해, 일단 예전 것들은 삭제
        UIHelper.cancelNotification(context, notiId);
        UIHelper.notifyNotification(context,
                UIHelper.generateNotification(context, title, content, intent, true), notiId);


        // With the screen on, the user sees only the notification. With it off, the same intent
        // also starts the activity immediately, marked with gcm_gcm set to true.
        if (isScreenOn == false) { // screen 이 off 일 때만 직접 실행시킴

            intent.removeExtra("gcm_noti");
            intent.putExtra("gcm_gcm", true);

            context.startActivity(intent);
        }
    }

}
