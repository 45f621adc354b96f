// Stand-in for Google Play in-app billing (IAB helper library): what the user owns.
package com.brareno.ui.billing.util;

import java.util.ArrayList;
import java.util.List;

/** The owned (not yet consumed) purchases returned by an inventory query. */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    /** The owned purchase of sku, or null. */
    public Purchase getPurchase(String sku) {
        for (Purchase p : purchases) {
            if (p.getProductId().equals(sku)) return p;
        }
        return null;
    }

    /** Every owned purchase; empty, never null, when nothing is owned. */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
