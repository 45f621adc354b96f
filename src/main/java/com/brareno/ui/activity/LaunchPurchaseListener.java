/*
 * Handles the end of the Google Play purchase flow. A failure goes to the activity's
 * handlePurchaseFail. A success turns the purchase JSON and signature into order data and
 * registers it with the server through RegisterMarketCallback, which carries this listener, the
 * purchase and the transaction id. The activity is reached through payloadCallback, queryListener
 * and setupListener in turn.
 */
package com.brareno.ui.activity;

import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.OnIabPurchaseFinishedListener;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

final class LaunchPurchaseListener implements OnIabPurchaseFinishedListener {
    final private String transactionId;

    LaunchPurchaseListener(PurchasePayloadCallback parent, String transactionId) {
        this.payloadCallback = parent;
        this.transactionId = transactionId;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        //result is unsuccessful.
        if (!result.isSuccess()) {
            PPLog.e("pplus_gg_payment", "launchPurchaseFlow error : " + result);
            payloadCallback.queryListener.setupListener.activity.handlePurchaseFail(PPPurchaseGoogleplayInputActivity.convertToMarketFailException(result.getResponse()));
        } else {
            PPLog.d("pplus_gg_payment", "launchPurchaseFlow success.");
            //result is successful.
            //convert the purchase data and signature into order data for the server.
            String jsonData = Utility.convertToGoogleOrder(purchase.getOriginalJson(), purchase.getSignature());
            // An empty order string counts as a conversion failure: it is reported with the
            // purchase time and an unknown-error MarketFailException, and the activity closes
            // without contacting the server.
            if (jsonData.length() == 0) {
                PPLog.e("pplus_gg_payment", "convertToGoogleOrder error.");
                JSONManager.invokeOnPurchaseFail(payloadCallback.queryListener.setupListener.activity.inappId, purchase.getPurchaseTime(), new MarketFailException(ErrorCode.API_ERR_UNKNOWN));
                payloadCallback.queryListener.setupListener.activity.finish();
            } else {
                PPCore.getInstance().registerProductOfGooglePlayMarketV3(jsonData, new RegisterMarketCallback(this, purchase, transactionId));
            }
        }
    }

    final PurchasePayloadCallback payloadCallback;
}
