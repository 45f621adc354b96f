/*
 * Exposes a purchase check's token, order, product, payload, outcome and time through getters
 * only; the fields are package-private with no setters here, so only same-package code assigns
 * them.
 */
package com.brareno.core.model.purchase;

public class GoogleIAPResult {
	String purchaseToken;
	String orderId;
	String productId;
	String developerPayload;
	boolean result;
	long time;
	
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}


	public boolean getResult() {
		return result;
	}

	public long getTime() {
		return time;
	}

}
