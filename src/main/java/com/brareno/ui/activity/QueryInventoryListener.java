/*
 * Second step of the purchase chain, run after the inventory query. A failed query is mapped to a
 * MarketFailException. If a purchase of the same inappId already exists, the purchase fails with
 * the need-verify code instead of starting again. Otherwise the chain continues with a server
 * request for purchase info, handled by PurchasePayloadCallback.
 */
package com.brareno.ui.activity;

import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.Inventory;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.billing.util.QueryInventoryFinishedListener;

final class QueryInventoryListener implements QueryInventoryFinishedListener {
    private final String transactionId;

    QueryInventoryListener(GoogleSetupListener parent, String transactionId) {
        this.setupListener = parent;
        this.transactionId = transactionId;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (!result.isSuccess()) {
            PPLog.e("pplus_gg_payment", "queryInventoryAsync error : " + result);
            setupListener.activity.handlePurchaseFail(PPPurchaseGoogleplayInputActivity.convertToMarketFailException(result.getResponse()));
        } else {
            //check that purchase order exist.
            Purchase purchase = inventory.getPurchase(setupListener.activity.inappId);
            if (purchase != null) {
                //a purchase of this item already exists and still needs verification
                setupListener.activity.handlePurchaseFail(new MarketFailException(ErrorCode.API_ERR_PAY_NEED_VERIFY));
            } else {
                // The same transaction id goes to the server request and to the next callback.
                PPCore.getInstance().getGoogleIAPRequestInfoV3(setupListener.activity.inappId, transactionId, new PurchasePayloadCallback(this, transactionId));
            }
        }
    }

    final GoogleSetupListener setupListener;
}
