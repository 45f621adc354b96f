/*
 * Continues finishPurchase after billing setup. On success it starts an inventory query whose
 * InventoryQueryListener consumes the purchase for the stored product id. A failed setup is logged
 * and ends the flow.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabHelper;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.OnIabSetupFinishedListener;

final class PurchaseSetupListener implements OnIabSetupFinishedListener {
    private final IabHelper helper;
    private final String productId;

    PurchaseSetupListener(IabHelper helper, String productId) {
        this.helper = helper;
        this.productId = productId;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        PPLog.d("pplus_gg_finish", "startSetup onIabSetupFinished : " + result);
        if (result.isSuccess() == false) {
            PPLog.e("pplus_gg_finish", "startSetup error : " + result);
            return;
        }

        // The same helper is passed on, so the consume step uses the helper that completed setup.
        helper.queryInventoryAsync(new InventoryQueryListener(this, productId, helper));
    }
}
