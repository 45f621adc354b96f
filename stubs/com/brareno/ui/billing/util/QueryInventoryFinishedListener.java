// Stand-in for Google Play in-app billing (IAB helper library): callback of IabHelper.
package com.brareno.ui.billing.util;

public interface QueryInventoryFinishedListener {
    /** Called when an inventory query ends; inv is set on success. */
    void onQueryInventoryFinished(IabResult result, Inventory inv);
}
