// Stand-in for a Twitter client (sign-in with account id and password, status update). No Twitter
// service is reached: sign-in and updates end with onError.
package com.brareno.twitter.android;

import android.os.Handler;
import android.os.Looper;

/** Listeners are called later on the main thread. */
public class Twitter {

    /** Signs in; success gives the access token and token secret. */
    public static void login(String id, String password, final LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new IllegalStateException("no Twitter service")));
    }

    /** Posts status as the member of the given token. */
    public static void update(String token, String tokenSecret, String status, final UpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new IllegalStateException("no Twitter service")));
    }

    public interface LoginListener {
        void onComplete(String token, String tokenSecret);

        void onError(Throwable e);
    }

    public interface UpdateListener {
        void onComplete();

        void onError(Throwable e);
    }
}
