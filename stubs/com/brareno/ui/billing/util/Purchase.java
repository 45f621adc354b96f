// Stand-in for Google Play in-app billing (IAB helper library): one purchase the store reports.
package com.brareno.ui.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store signs it: the purchase JSON (keys productId, purchaseTime, ...) and its
 * signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String productId;
    private final long purchaseTime;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject o = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.productId = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The signed purchase JSON. */
    public String getOriginalJson() {
        return originalJson;
    }

    /** Same as {@link #getOriginalJson()}. */
    public String getPurchaseData() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** Same as {@link #getSignature()}. */
    public String getDataSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase:" + originalJson;
    }
}
