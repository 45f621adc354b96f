// Stand-in for the Facebook Android client (sign-in and feed dialog). No Facebook service is
// reached: its own small dialog asks the user, who allows (a token of the stand-in's own making,
// which the API server stand-in accepts) or cancels.
package com.brareno.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

/** Facebook session for one app id. Listeners are called on the main thread. */
public class Facebook {
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** Sign-in: "Allow" completes with a new "access_token", "Cancel" or Back cancels. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", "fb." + UUID.randomUUID());
        ask(activity, "Allow this game to use your Facebook account?", "Allow", values, listener);
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A Facebook dialog such as "feed": "Share" completes with a "post_id" (given a token). */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        Bundle values = new Bundle();
        if (accessToken != null) {
            values.putString("post_id", accessToken + "_" + UUID.randomUUID());
        }
        String text = parameters.getString("message", parameters.getString("name", ""));
        ask(context, "Share on Facebook (" + action + ")?\n" + text, "Share", values, listener);
    }

    private static void ask(Context context, String message, String ok, final Bundle values, final DialogListener listener) {
        new AlertDialog.Builder(context).setTitle("Facebook").setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onComplete(values);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                }).show();
    }

    /** Outcome of a sign-in or dialog. */
    public interface DialogListener {
        /** Done; values hold "access_token" (sign-in) or "post_id" (feed). */
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
