// Stand-in for the Facebook Android client (sign-in and feed dialog). No Facebook service is
// reached: sign-in and dialogs end as cancelled by the user.
package com.brareno.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Facebook session for one app id. Listeners are called later on the main thread. */
public class Facebook {
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** Sign-in: without a Facebook service it ends with {@link DialogListener#onCancel()}. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        cancelLater(listener);
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** A Facebook dialog such as "feed": without a Facebook service it ends with onCancel. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        cancelLater(listener);
    }

    private static void cancelLater(final DialogListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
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
