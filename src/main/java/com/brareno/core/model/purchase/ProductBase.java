/*
 * Shared state for sold products: subclasses report their product type and cash id, and fill the
 * fields below by calling setFromMap with a string map. Nearly every value, prices and dates
 * included, stays a raw string; only the app id and cash id are parsed to long. The nested
 * ProductType ties each kind of product to its paygate path part.
 */
package com.brareno.core.model.purchase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Fields every sold product shares, filled from a string map whose keys are the snake_case field
 * names (e.g. "app_cash_id"). Missing numeric keys leave -1, missing text keys null.
 */
public abstract class ProductBase implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What a product pays for; productPayType is its path part in paygate URLs. */
    public enum ProductType {
        APP("app"), VCASH("vcash");

        public final String productPayType;

        private ProductType(String productPayType) {
            this.productPayType = productPayType;
        }
    }

    protected String currency;
    protected long appId;
    protected String productId;
    protected String priceVat;
    protected String priceOrg;
    protected String productName;
    protected String productDetail;
    protected String productDispPrice;
    protected String displayYn;
    protected String boDisplayYn;
    protected long appCashId;
    protected String inappId;
    protected String productCategory;
    protected String payType;
    protected String useType;
    protected String onSale;
    /**
     * Sale dates are kept as the strings received, not parsed into dates.
     */
    protected String saleStartDt;
    protected String saleEndDt;
    protected String stdPriceOrg;
    protected String stdPriceVat;
    protected String salePriceOrg;
    protected String salePriceVat;

    /**
     * This is abstract even though appCashId is a field here, so each subclass decides which value
     * it reports.
     */
    public abstract long getAppCashId();

    public abstract ProductType getProductType();

    protected void setFromMap(HashMap<String, String> data) {
        // Each call overwrites every field, so any key absent from data resets an earlier value to
        // null, or to -1 for the two ids.
        this.currency = data.get("currency");
        // containsKey only guards absence: "42" gives 42 and a missing key gives -1, but a key
        // present with a null or non-numeric value makes parseLong throw NumberFormatException.
        this.appId = data.containsKey("app_id") ? Long.parseLong(data.get("app_id")) : -1;
        this.productId = data.get("product_id");
        this.priceVat = data.get("price_vat");
        this.priceOrg = data.get("price_org");
        this.productName = data.get("product_name");
        this.productDetail = data.get("product_detail");
        this.productDispPrice = data.get("product_disp_price");
        this.displayYn = data.get("display_yn");
        this.boDisplayYn = data.get("bo_display_yn");
        // This follows the same rule as app_id: -1 marks a missing key, and a present key must
        // hold a parsable long.
        this.appCashId = data.containsKey("app_cash_id") ? Long.parseLong(data.get("app_cash_id")) : -1;
        this.inappId = data.get("inapp_id");
        this.productCategory = data.get("product_category");
        this.payType = data.get("pay_type");
        this.useType = data.get("use_type");
        this.onSale = data.get("on_sale");
        this.saleStartDt = data.get("sale_start_dt");
        this.saleEndDt = data.get("sale_end_dt");
        this.stdPriceOrg = data.get("std_price_org");
        this.stdPriceVat = data.get("std_price_vat");
        this.salePriceOrg = data.get("sale_price_org");
        this.salePriceVat = data.get("sale_price_vat");
    }
}
