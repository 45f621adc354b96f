/*
 * Second step of the retry flow: after a successful inventory query it sends every owned purchase
 * to the server for registration. Each purchase's data and signature are folded into a JSON array
 * and wrapped as {"orders":[...]}. That body goes to the core's
 * registerProductOfGooglePlayMarketV3 with a RetryRegisterCallback, which reports each result to
 * the delegate.
 */
package com.brareno.ui.internal;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.billing.util.IabResult;
import com.brareno.ui.billing.util.Inventory;
import com.brareno.ui.billing.util.Purchase;
import com.brareno.ui.billing.util.QueryInventoryFinishedListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RetryInventoryListener implements QueryInventoryFinishedListener {
    final RetrySetupListener parent;

    RetryInventoryListener(RetrySetupListener parent) {
        this.parent = parent;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess() == false) {
            PPLog.e("pplus_gg_retry", "queryInventoryAsync error : " + result);
            return;
        }

        List<Purchase> purchaseList = inv.getAllPurchases();
        PPLog.d("pplus_gg_retry", "Purchase count : " + purchaseList.size());
        // With no purchases nothing is sent, so no registration callback runs.
        if (purchaseList.isEmpty()) return;

        JSONArray arrOrder = null;
        for (Purchase purchase : purchaseList) {
            // arrOrder starts as null and the returned array is fed back on each pass, so one
            // array builds up across the loop.
            arrOrder = Utility.getAccArrayParamsOne(arrOrder, purchase.getPurchaseData(), purchase.getDataSignature());
        }

        JSONObject json_param = new JSONObject();
        try {
            // "orders" is the only member of the request body.
            json_param.put("orders", arrOrder);
        } catch (JSONException ex) {
            PPLog.e("pplus_gg_retry", "JSONException error : " + ex.toString());
            return;
        }

        String orderJsonStr = json_param.toString();
        PPCore.getInstance().registerProductOfGooglePlayMarketV3(orderJsonStr,
            new RetryRegisterCallback(RetryInventoryListener.this));
    }
}
