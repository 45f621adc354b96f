/*
 * Receives the outcome of a consume request through OnConsumeFinishedListener and writes one log
 * line under the pplus_gg_finish tag, at debug level on success and at error level otherwise.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.OnConsumeFinishedListener;
import com.brareno.ui.billing.util.Purchase;

/**
 * Last step of finishPurchase: logs how the consume ended. The game gets no callback.
 */
final class FinishPurchaseConsumeListener implements OnConsumeFinishedListener {
    final InventoryQueryListener parent;

    FinishPurchaseConsumeListener(InventoryQueryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // A failed result logs the IabResult itself instead of the product id.
        if (result.isSuccess()) {
            PPLog.d("pplus_gg_finish", "consumeAsync success : " + purchase.getProductId());
        } else {
            PPLog.e("pplus_gg_finish", "consumeAsync error : " + result);
        }
    }
}
