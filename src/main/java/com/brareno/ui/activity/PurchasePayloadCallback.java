/*
 * Third step of the purchase chain: takes the server's Google IAP request info for the item and
 * launches the Google Play purchase flow with its developer payload. On error it reports the
 * failure with time 0 and closes the activity. It passes itself and the transaction id to the
 * LaunchPurchaseListener that handles the result of the flow.
 */
package com.brareno.ui.activity;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.ui.internal.JSONManager;

final class PurchasePayloadCallback extends ApiCallbackAdapter {
    private final String transactionId;

    PurchasePayloadCallback(QueryInventoryListener parent, String transactionId) {
        super();
        this.queryListener = parent;
        this.transactionId = transactionId;
    }

    @Override
    public final void onError(Throwable error) {
        super.onError(error);

        PPLog.e("pplus_gg_payment", "pp payload error : " + error.toString());
        JSONManager.invokeOnPurchaseFail(queryListener.setupListener.activity.inappId, 0L, error);
        queryListener.setupListener.activity.finish();
    }

    @Override
    public final void onSuccess(Object googleIAPRequest) {

        GoogleIAPRequest requestInfo = (GoogleIAPRequest)googleIAPRequest;
        super.onSuccess(googleIAPRequest);

        String payload = requestInfo.getDeveloperPayload();
        PPLog.d("pplus_gg_payment", "payload : " + payload);

        //launch purchase flow
        queryListener.setupListener.activity.iabHelper.launchPurchaseFlow(queryListener.setupListener.activity, queryListener.setupListener.activity.inappId, "inapp", new LaunchPurchaseListener(this, transactionId), payload);
    }

    final QueryInventoryListener queryListener;
}
