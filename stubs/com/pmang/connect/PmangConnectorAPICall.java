// Stand-in for the Pmang connector client: calls made with a Pmang token. No Pmang service is
// reached: every account it signs in is an adult, and cancelling the permission makes the next
// sign-in on the device ask for the agreement again.
package com.pmang.connect;

import android.os.Handler;
import android.os.Looper;

public class PmangConnectorAPICall {
    /** While set, isAdult fails as without a network (tests set it). */
    public static volatile boolean offline;

    /** Answers later on the main thread: onComplete(true) for a token, else onError. */
    public static void isAdult(final String token, final PmangAdultAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (offline) {
                    listener.onError(new java.io.IOException("no network"), "");
                } else if (token == null || token.isEmpty()) {
                    listener.onError(new IllegalArgumentException("no token"), "");
                } else {
                    listener.onComplete(true);
                }
            }
        });
    }

    /** Withdraws the permission on this device, then answers onComplete() on the main thread. */
    public static void cancelPermission(String token, final PmangAgreementCancelListener listener) {
        PmangConnector.prefs().edit().remove("granted").commit();
        new Handler(Looper.getMainLooper()).post(listener::onComplete);
    }

    public interface PmangAdultAuthListener {
        void onComplete(boolean isAdult);

        void onError(Throwable e, String response);
    }

    public interface PmangAgreementCancelListener {
        void onComplete();

        void onError(Throwable e, String resultCode);
    }
}
