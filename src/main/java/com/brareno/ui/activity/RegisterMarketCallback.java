/*
 * Final step of the purchase chain; handles the server's answer to registering a completed Google
 * Play purchase. Timeouts and request failures do not fail the purchase. Instead, the purchase
 * JSON, signature, item id, purchase time and transaction id go to PPPurchasePopActivity for a
 * retried delivery, whose result comes back under REQ_DELIVERY_RETRY. Any other error reports a
 * failure and closes the activity. On success each returned entry is reported on its own, either
 * as a purchase or as a verification failure.
 */
package com.brareno.ui.activity;

import android.content.Intent;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.internal.JSONManager;

import java.util.List;

final class RegisterMarketCallback extends ApiCallbackAdapter {
    private final Purchase purchaseResult;
    private final String transactionId;

    RegisterMarketCallback(LaunchPurchaseListener parent, Purchase purchase, String transactionId) {
        super();
        this.launchListener = parent;
        this.purchaseResult = purchase;
        this.transactionId = transactionId;
    }

    @Override
    public final void onError(Throwable error) {
        super.onError(error);
        // Only these two exception types lead to a retry; every other Throwable goes to the
        // failure branch.
        if (error instanceof TimeoutException || error instanceof RequestFailException) {
            Intent i = new Intent(launchListener.payloadCallback.queryListener.setupListener.activity, PPPurchasePopActivity.class);
            i.putExtra("purchase_data", purchaseResult.getOriginalJson());
            i.putExtra("signature", purchaseResult.getSignature());
            i.putExtra("inapp_id", launchListener.payloadCallback.queryListener.setupListener.activity.inappId);
            i.putExtra("time", purchaseResult.getPurchaseTime());
            i.putExtra("transaction_id", transactionId);
            // The activity stays open here and waits for the retry screen's result.
            launchListener.payloadCallback.queryListener.setupListener.activity.startActivityForResult(i, PPPurchaseGoogleplayInputActivity.REQ_DELIVERY_RETRY);
        } else {
            PPLog.d("pplus_gg_payment", "pp registerMarketV3 error : " + error.toString());
            JSONManager.invokeOnPurchaseFail(launchListener.payloadCallback.queryListener.setupListener.activity.inappId, purchaseResult.getPurchaseTime(), error);
            launchListener.payloadCallback.queryListener.setupListener.activity.finish();
        }
    }

    @Override
    public final void onSuccess(Object googleIAPResult) {

        super.onSuccess(googleIAPResult);

        // The result is cast to a list of GoogleIAPResult; an empty list reports nothing but still
        // closes the activity.
        for (GoogleIAPResult result : (List<GoogleIAPResult>) googleIAPResult) {
            if (result.getResult()) {
                JSONManager.invokeOnPurchase(result.getProductId(), result.getOrderId(), result.getDeveloperPayload(),
                        result.getPurchaseToken(), result.getTime(), false);
            } else {
                PPLog.d("pplus_gg_payment", "pp registerMarketV3 result error");
                // A failed entry is reported with the activity's inappId and the original purchase
                // time, not with the entry's own fields.
                JSONManager.invokeOnPurchaseFail(launchListener.payloadCallback.queryListener.setupListener.activity.inappId,
                        purchaseResult.getPurchaseTime(), new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
            }
        }

        // Closes once, after every entry in the response has been reported.
        launchListener.payloadCallback.queryListener.setupListener.activity.finish();
    }

    final LaunchPurchaseListener launchListener;
}
