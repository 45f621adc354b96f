// Stand-in for a Twitter client (sign-in with account id and password, status update). No Twitter
// service is reached: any filled-in id and password sign in, with a token and secret of the
// stand-in's own making (which the API server stand-in accepts); a status of 1 to 140 characters
// posts for a token of its making.
package com.brareno.twitter.android;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** Listeners are called later on the main thread. */
public class Twitter {
    /** Signs in; success gives the access token and token secret. */
    public static void login(final String id, final String password, final LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty() || password == null || password.isEmpty()) {
                listener.onError(new IllegalArgumentException("id and password needed"));
                return;
            }
            listener.onComplete("twt." + id + "." + UUID.randomUUID(), "sec." + UUID.randomUUID());
        });
    }

    /** Posts status as the member of the given token. */
    public static void update(final String token, String tokenSecret, final String status, final UpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !token.startsWith("twt.")) {
                listener.onError(new IllegalStateException("unknown token"));
            } else if (status == null || status.isEmpty() || status.length() > 140) {
                listener.onError(new IllegalArgumentException("status must have 1 to 140 characters"));
            } else {
                listener.onComplete();
            }
        });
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
