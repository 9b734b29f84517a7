// Stand-in for Play Billing 1.x's purchase record, and the result of a purchases query.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;
    private final String orderId;
    private final String packageName;
    private final long purchaseTime;
    private final String purchaseToken;

    /**
     * Built from fields here; the library builds a Purchase from the purchase JSON and its
     * signature.
     */
    Purchase(String sku, String orderId, String packageName, long purchaseTime, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    /** Always false: the stand-in sells no subscriptions. */
    public boolean isAutoRenewing() {
        return false;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
