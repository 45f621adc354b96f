/*
 * Handles the inventory result in the finish-purchase flow. On success it scans the owned
 * purchases for the product id given to finishPurchase. It passes the first match to consumeAsync
 * with a FinishPurchaseConsumeListener. A failed query, or no match, is only logged, and nothing
 * is consumed.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabHelper;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.Inventory;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.billing.util.QueryInventoryFinishedListener;

final class InventoryQueryListener implements QueryInventoryFinishedListener {
    final PurchaseSetupListener parent;
    private final String productId;
    private final IabHelper helper;

    InventoryQueryListener(PurchaseSetupListener parent, String productId, IabHelper helper) {
        this.parent = parent;
        this.productId = productId;
        this.helper = helper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess() == false) {
            PPLog.e("pplus_gg_finish", "queryInventoryAsync error : " + result);
            return;
        }

        PPLog.d("pplus_gg_finish", "queryInventoryAsync size : " + inv.getAllPurchases().size());

        boolean isFind = false;
        for (final Purchase purchase : inv.getAllPurchases()) {
            // The match uses exact string equality, and productId must be non-null or equals
            // throws.
            if (!productId.equals(purchase.getProductId())) continue;

            helper.consumeAsync(purchase, new FinishPurchaseConsumeListener(this));
            isFind = true;
            // Stops after the first match, so each query starts at most one consume.
            break;
        }

        if (isFind == false) {
            PPLog.d("pplus_gg_finish", "queryInventoryAsync not find.");
        }
    }
}
