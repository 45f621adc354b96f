/*
 * Receives the server's registration results for retried purchases and turns each one into a
 * delegate callback. A successful result sends onPurchase with isAlreadyPurchased false. A failed
 * result sends onPurchaseFail with a MarketFailException carrying API_ERR_PAY_VERIFY. Errors are
 * passed to the adapter unchanged.
 */
package com.brareno.ui.internal;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPResult;

import java.util.List;

final class RetryRegisterCallback extends ApiCallbackAdapter {
    final RetryInventoryListener parent;

    RetryRegisterCallback(RetryInventoryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        // The result must be a List of GoogleIAPResult, or the unchecked cast surfaces as a
        // ClassCastException in the loop.
        List<GoogleIAPResult> list = (List<GoogleIAPResult>) result;
        super.onSuccess(list);

        for (GoogleIAPResult new_param : list) {
            if (new_param.getResult()) {
                JSONManager.invokeOnPurchase(new_param.getProductId(),
                    new_param.getOrderId(), new_param.getDeveloperPayload(), new_param.getPurchaseToken(),
                    new_param.getTime(), false);
            } else {
                PPLog.d("pplus_gg_retry", "pp registerMarketV3 result error");
                // Because the exception's class is exactly MarketFailException, JSONManager sends
                // PP_RESPONSE_CODE_MARKET_FAIL and keeps the product id and time as error_params.
                JSONManager.invokeOnPurchaseFail(new_param.getProductId(),
                    new_param.getTime(), new MarketFailException(
                        ErrorCode.API_ERR_PAY_VERIFY));
            }
        }
    }
}
