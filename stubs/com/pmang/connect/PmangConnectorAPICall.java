// Stand-in for the Pmang connector client: calls made with a Pmang token. No Pmang service is
// reached: adulthood cannot be confirmed, and cancelling a permission has nothing to undo.
package com.pmang.connect;

import android.os.Handler;
import android.os.Looper;

public class PmangConnectorAPICall {

    /** Answers onComplete(false) later on the main thread. */
    public static void isAdult(String token, final PmangAdultAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(false));
    }

    /** Answers onComplete() later on the main thread. */
    public static void cancelPermission(String token, final PmangAgreementCancelListener listener) {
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
