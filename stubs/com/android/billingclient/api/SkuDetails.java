// Stand-in for Play Billing 1.x's product details.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String description;
    private final String price;
    private final String priceCurrencyCode;

    /**
     * Built from fields here; the library parses SkuDetails from product JSON.
     */
    SkuDetails(String sku, String description, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.description = description;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
