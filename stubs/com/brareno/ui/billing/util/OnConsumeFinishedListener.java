// Stand-in for Google Play in-app billing (IAB helper library): callback of IabHelper.
package com.brareno.ui.billing.util;

public interface OnConsumeFinishedListener {
    /** Called when a consume ends. */
    void onConsumeFinished(Purchase purchase, IabResult result);
}
