// Stand-in for Google Play in-app billing (IAB helper library): callback of IabHelper.
package com.brareno.ui.billing.util;

public interface OnIabPurchaseFinishedListener {
    /** Called when a purchase flow ends; info is null unless it succeeded. */
    void onIabPurchaseFinished(IabResult result, Purchase info);
}
