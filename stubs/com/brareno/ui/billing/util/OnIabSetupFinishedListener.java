// Stand-in for Google Play in-app billing (IAB helper library): callback of IabHelper.
package com.brareno.ui.billing.util;

public interface OnIabSetupFinishedListener {
    /** Called when setup ends. */
    void onIabSetupFinished(IabResult result);
}
