// Stand-in for the Pmang connector client (Pmang account sign-in). No Pmang service is reached:
// sign-in ends as cancelled by the user.
package com.pmang.connect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PmangConnector {
    private static final PmangConnector INSTANCE = new PmangConnector();

    public static PmangConnector getInstance() {
        return INSTANCE;
    }

    /** Calls listener.onCancel() later on the main thread. */
    public void authorize(Activity activity, final PmangConnectorAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
