/*
 * First step of the Google Play purchase chain. When the billing helper finishes setup, a failed
 * result is converted to a MarketFailException and passed to the activity, and a success starts an
 * asynchronous inventory query. Later listeners reach the activity through this one's field.
 */
package com.brareno.ui.activity;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.OnIabSetupFinishedListener;

final class GoogleSetupListener implements OnIabSetupFinishedListener {
    private final String transactionId;

    GoogleSetupListener(PPPurchaseGoogleplayInputActivity parent, String transactionId) {
        this.activity = parent;
        this.transactionId = transactionId;
    }

    @Override
    public final void onIabSetupFinished(IabResult result) {
        PPLog.d("pplus_gg_payment", "startSetup onIabSetupFinished : " + result);
        if (!result.isSuccess()) {
            PPLog.e("pplus_gg_payment", "startSetup error : " + result);
            activity.handlePurchaseFail(PPPurchaseGoogleplayInputActivity.convertToMarketFailException(result.getResponse()));
            return;
        } else
        {
            // The transaction id moves down the chain unchanged.
            activity.iabHelper.queryInventoryAsync(new QueryInventoryListener(this, transactionId));
            return;
        }
    }

    final PPPurchaseGoogleplayInputActivity activity;
}
