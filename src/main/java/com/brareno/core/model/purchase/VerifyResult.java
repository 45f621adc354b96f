/*
 * Mutable holder for a verification outcome with its purchase token and developer payload; setters
 * fill it field by field, and result stays false until setResult is called.
 */
package com.brareno.core.model.purchase;

public class VerifyResult {
		
	boolean result; 
	String purchaseToken;
	String developerPayload;
	public String getDeveloperPayload() {
		return developerPayload;
	}
	public String getPurchaseToken() {
		return purchaseToken;
	}
	public boolean isResult() {
		return result;
	}
	
	
	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	/**
	 * Prints all three fields, with a null token or payload shown as null.
	 */
	@Override
	public String toString() {
		return "VerifyResult [result=" + result + ", purchaseToken="
				+ purchaseToken + ", developerPayload=" + developerPayload
				+ "]";
	}

	
}
