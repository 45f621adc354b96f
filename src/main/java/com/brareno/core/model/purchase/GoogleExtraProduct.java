/*
 * Holds one product record read from a string map. The static factory creates an empty instance
 * and fills it through setFromMap, which lets the base class read its shared fields first and then
 * parses the usage count, usage period, cash, point, mileage and paying cash id. Numeric keys that
 * are absent become -1, while absent string keys stay null.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;
import java.util.HashMap;

public class GoogleExtraProduct extends ProductBase implements Serializable {
	
	private static final long serialVersionUID = -1254038783568759477L;
	private long useCount;
	private int usePeriod;
	private String cash;
	private String point;
	private String mileage;
	private long payAppCashId;
	
	/**
	 * A key that is present but not numeric makes Long.parseLong or Integer.parseInt throw
	 * NumberFormatException out of this factory.
	 */
	public static GoogleExtraProduct generateFromMap(HashMap<String, String> data) {
		GoogleExtraProduct product = new GoogleExtraProduct();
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
	public ProductType getProductType() {
		return null;
	}

	public long getUseCount() {
		return useCount;
	}
	
	public int getUsePeriod() {
		return usePeriod;
	}

	@Override
	protected void setFromMap(HashMap<String, String> data) {
		super.setFromMap(data);
		// containsKey checks only that the key is present, so a key mapped to null still reaches
		// parseLong and throws. For example, a map without use_count gives -1, and "30" gives 30.
		this.useCount = data.containsKey("use_count") ? Long.parseLong(data.get("use_count")) : -1;
		this.usePeriod = data.containsKey("use_period") ? Integer.parseInt(data.get("use_period")): -1 ;
		this.cash = data.get("cash");
		this.mileage = data.get("mileage");
		this.point = data.get("point");
		this.payAppCashId = data.containsKey("payAppCashId") ? Long.parseLong(data.get("payAppCashId")) : -1 ;
	}

	@Override
	public String toString() {
		return "GoogleExtraProduct [usePeriod=" + usePeriod + ", useCount="
				+ useCount + ", cash=" + cash + ", point=" + point
				+ ", mileage=" + mileage + ", payAppCashId=" + payAppCashId
				+ ", currency=" + currency + ", appId=" + appId
				+ ", productId=" + productId + ", priceVat=" + priceVat
				+ ", priceOrg=" + priceOrg + ", productName=" + productName
				+ ", productDetail=" + productDetail + ", displayYn="
				+ displayYn + ", boDisplayYn=" + boDisplayYn + ", appCashId="
				+ appCashId + ", inappId=" + inappId + ", productCategory="
				+ productCategory + ", payType=" + payType + ", useType="
				+ useType + ", onSale=" + onSale + ", saleStartDt="
				+ saleStartDt + ", saleEndDt=" + saleEndDt + ", stdPriceOrg="
				+ stdPriceOrg + ", stdPriceVat=" + stdPriceVat
				+ ", salePriceOrg=" + salePriceOrg + ", salePriceVat="
				+ salePriceVat + "]";
	}
	
}
