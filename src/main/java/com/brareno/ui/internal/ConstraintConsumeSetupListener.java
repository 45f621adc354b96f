/*
 * After billing setup succeeds, queries the inventory and starts an asynchronous consume for each
 * owned purchase, logging each result. A failure at either step logs an error and stops there,
 * without retrying.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabHelper;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.Inventory;
import com.brareno.ui.billing.util.OnIabSetupFinishedListener;
import com.brareno.ui.billing.util.Purchase;

/**
 * Test aid (GoogleplayUtil.constraintConsumeForTest): after setup, consumes every owned purchase
 * without telling the server or the game.
 */
final class ConstraintConsumeSetupListener implements OnIabSetupFinishedListener {
    private final IabHelper helper;

    ConstraintConsumeSetupListener(IabHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        PPLog.d("pplus_gg_finish", "startSetup onIabSetupFinished : " + result);
        if (!result.isSuccess()) {
            PPLog.e("pplus_gg_finish", "startSetup error : " + result);
            return;
        }

        // The query can only start once setup has succeeded, which is why it runs inside this
        // callback.
        helper.queryInventoryAsync((IabResult res, Inventory inv) -> {
            if (!res.isSuccess()) {
                PPLog.e("pplus_gg_finish", "queryInventoryAsync error : " + res);
                return;
            }
            for (Purchase purchase : inv.getAllPurchases()) {
                // Consumes run in parallel without waiting on each other, and a failed one is only
                // logged.
                helper.consumeAsync(purchase, (Purchase p, IabResult r) ->
                        PPLog.d("pplus_gg_finish", "consume " + p.getProductId() + " : " + r));
            }
        });
    }
}
