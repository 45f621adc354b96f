// Stand-in for the Facebook Android client: helper functions.
package com.brareno.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

public final class Util {
    private Util() {
    }

    /** Forgets the web sign-in session by removing every WebView cookie. */
    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
