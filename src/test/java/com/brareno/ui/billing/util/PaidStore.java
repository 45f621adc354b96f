package com.brareno.ui.billing.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test side of the billing stand-in: a store that takes payment. install() puts it behind every
 * IabHelper, uninstall() brings back the unpaid store. Only tests use it.
 */
public final class PaidStore implements Market {
	private final List<Purchase> owned = new ArrayList<Purchase>();
	private int seq;

	public static PaidStore install() {
		PaidStore s = new PaidStore();
		IabHelper.market = s;
		return s;
	}

	public static void uninstall() {
		IabHelper.market = Market.NOT_PAID;
	}

	/** Makes the user own sku, paid with the given developer payload, as a finished purchase flow would. */
	public synchronized Purchase own(String sku, String developerPayload) {
		try {
			int n = ++seq;
			JSONObject o = new JSONObject().put("orderId", "GPA." + n).put("productId", sku)
					.put("purchaseTime", 1000L * n).put("developerPayload", developerPayload)
					.put("purchaseToken", "ptoken" + n);
			Purchase p = new Purchase(o.toString(), "sig" + n);
			owned.add(p);
			return p;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized List<Purchase> owned() {
		return new ArrayList<Purchase>(owned);
	}

	@Override
	public Purchase buy(String sku, String itemType, String developerPayload) {
		return own(sku, developerPayload);
	}

	@Override
	public synchronized void consume(Purchase purchase) {
		owned.remove(purchase);
	}
}
