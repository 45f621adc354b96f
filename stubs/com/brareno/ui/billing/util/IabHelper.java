// Stand-in for Google Play in-app billing (IAB helper library). No store is contacted: setup
// succeeds, the inventory is empty and a purchase flow ends as cancelled by the user (not paid).
package com.brareno.ui.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Billing helper. Every result is delivered later on the main thread, as the store's would be.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** The store answering this helper. Only tests replace it. */
    static Market market = Market.NOT_PAID;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;

    public IabHelper(Context ctx) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        handler.post(() -> listener.onIabSetupFinished(ok("Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        log("queryInventoryAsync");
        final Inventory inv = new Inventory(market.owned());
        handler.post(() -> listener.onQueryInventoryFinished(ok("Inventory refresh successful."), inv));
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        log("launchPurchaseFlow " + sku);
        final Purchase p = market.buy(sku, itemType, extraData);
        final IabResult r = p != null ? ok("Success")
                : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        handler.post(() -> listener.onIabPurchaseFinished(r, p));
    }

    /** No store activity is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        log("consumeAsync " + purchase.getProductId());
        market.consume(purchase);
        handler.post(() -> listener.onConsumeFinished(purchase, ok("Successful consume of sku " + purchase.getProductId())));
    }

    public void dispose() {
    }

    private static IabResult ok(String msg) {
        return new IabResult(BILLING_RESPONSE_RESULT_OK, msg);
    }

    private void log(String msg) {
        if (debug) Log.d("IabHelper", msg);
    }
}
