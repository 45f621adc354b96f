/*
 * First step of retryUnfinishedTransaction. Once billing setup succeeds, it queries the inventory
 * and hands the result to RetryInventoryListener. A failed setup is only logged.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabHelper;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.OnIabSetupFinishedListener;

final class RetrySetupListener implements OnIabSetupFinishedListener {
    private final IabHelper helper;

    RetrySetupListener(IabHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        PPLog.d("pplus_gg_retry", "startSetup onIabSetupFinished : " + result);
        if (result.isSuccess() == false) {
            PPLog.e("pplus_gg_retry", "startSetup error : " + result);
            return;
        }

        helper.queryInventoryAsync(new RetryInventoryListener(this));
    }
}
