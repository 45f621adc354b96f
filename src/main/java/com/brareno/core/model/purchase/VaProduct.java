/*
 * Holds one product record read from a string map and reports itself as the VCASH product type.
 * The static factory creates an empty instance and fills it through setFromMap, which reads the
 * base class's shared fields first and then the cash, point, mileage and paying cash id keys.
 * Absent string keys stay null, and an absent payAppCashId becomes -1.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;
import java.util.HashMap;

public class VaProduct extends ProductBase implements Serializable {
	
	private static final long serialVersionUID = 5259159355733714678L;
	private String cash;
	private String point;
	private String mileage;
	private long payAppCashId;
	
	/**
	 * A payAppCashId that is present but not numeric makes Long.parseLong throw
	 * NumberFormatException out of this factory.
	 */
	public static VaProduct generateFromMap(HashMap<String, String> data) {
		VaProduct product = new VaProduct();
		product.setFromMap(data);
		return product;
	}
	
	@Override
	public long getAppCashId() {
		return this.appCashId;
	}
	
	public String getCash() {
		return cash;
	}

	public String getMileage() {
		return mileage;
	}

	public long getPayAppCashId() {
		return payAppCashId;
	}
	
	public String getPoint() {
		return point;
	}
	
	@Override
	protected void setFromMap(HashMap<String, String> data) {
		// Base fields are read first. For example, a map holding payAppCashId "7" yields 7 and one
		// without it yields -1, while cash, point and mileage are copied as unparsed strings.
		super.setFromMap(data);
		this.cash = data.get("cash");
		this.mileage = data.get("mileage");
		this.point = data.get("point");
		this.payAppCashId = data.containsKey("payAppCashId") ? Long.parseLong(data.get("payAppCashId")) : -1 ;
	}

	@Override
	public ProductType getProductType() {
		return ProductType.VCASH;
	}

	@Override
	public String toString() {
		return "VaProduct [appCashId=" + appCashId + ", cash=" + cash
				+ ", point=" + point + ", mileage=" + mileage
				+ ", payAppCashId=" + payAppCashId + ", payType=" + payType
				+ ", onSale=" + onSale + ", saleStartDt=" + saleStartDt
				+ ", saleEndDt=" + saleEndDt + ", stdPriceOrg=" + stdPriceOrg
				+ ", stdPriceVat=" + stdPriceVat + ", salePriceOrg="
				+ salePriceOrg + ", salePriceVat=" + salePriceVat
				+ ", currency=" + currency + ", appId=" + appId
				+ ", productId=" + productId + ", priceVat=" + priceVat
				+ ", priceOrg=" + priceOrg + ", productName=" + productName
				+ ", productDetail=" + productDetail + ", productDispPrice="
				+ productDispPrice + ", displayYn=" + displayYn + ", inappId="
				+ inappId + ", productCategory=" + productCategory + "]";
	}

}
