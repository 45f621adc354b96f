// Stand-in for Google Play in-app billing: the store's side (what is owned, what a purchase flow
// returns). The stand-in store never takes payment; only tests (same package) may put another
// Market into IabHelper.market.
package com.brareno.ui.billing.util;

import java.util.Collections;
import java.util.List;

interface Market {
    /** Purchases the user owns and has not consumed; never null. */
    List<Purchase> owned();

    /** Runs a purchase flow; null means the user did not pay. */
    Purchase buy(String sku, String itemType, String developerPayload);

    /** Consumes an owned purchase. */
    void consume(Purchase purchase);

    /** The store without payment: nothing owned, every purchase flow ends unpaid. */
    Market NOT_PAID = new Market() {
        @Override
        public List<Purchase> owned() {
            return Collections.emptyList();
        }

        @Override
        public Purchase buy(String sku, String itemType, String developerPayload) {
            return null;
        }

        @Override
        public void consume(Purchase purchase) {
        }
    };
}
