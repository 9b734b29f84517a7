/*
 * Declares a purchase service that callers use without touching any store library, with results
 * passed back as int response codes through four small listener interfaces. A caller opens it with
 * startConnection, giving one listener for setup and disconnection and another that receives
 * purchase updates. Product lookups, consumption and purchase lists go through the same service,
 * and endConnection closes it. ProductDetails and Purchase are plain holders that an
 * implementation fills through their setters.
 */
package centertable.sexcalendar.billing;

import android.app.Activity;

import java.util.List;

/**
 * A store-neutral in-app purchase service. Response codes are the generic ones that
 * GooglePurchaseUtil.getGenericResponseCode gives: 0 is OK.
 */
public interface InAppPurchase {

    void startConnection(Activity activity, BillingClientStateListener billingClientStateListener, BillingClientPurchaseUpdateListener purchaseUpdateListener);

    void endConnection();

    void consumeProduct(Purchase purchase, ConsumeResponseListener listener);

    List<Purchase> getPurchases();

    /**
     * The listener comes first and the product ids second; results arrive through
     * onProductDetailsResponse with the same generic code.
     */
    void getProductList(ProductDetailsResponseListener listener, List<String> productList);

    /**
     * Unlike the other calls, this returns its generic response code directly instead of through a
     * listener.
     */
    int launchBillingFlow(Activity activity, String productId);

    interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);

        void onBillingServiceDisconnected();
    }

    interface BillingClientPurchaseUpdateListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    interface ProductDetailsResponseListener {
        void onProductDetailsResponse(int responseCode, List<ProductDetails> productDetailsList);
    }

    interface ConsumeResponseListener {
        /**
         * The purchase token comes back with the code, so the caller can tell which purchase the
         * response refers to.
         */
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    class ProductDetails {
        private String productId;
        private String description;
        private String price;
        private String priceCurrencyCode;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
        }
    }

    /**
     * Only the purchase token can be read back; the other fields can only be set.
     */
    class Purchase {
        private String productId;
        private boolean autoRenewing;
        private String orderId;
        private String packageName;
        private long purchaseEpochTime;
        private String purchaseToken;

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAutoRenewing(boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPurchaseEpochTime(long purchaseEpochTime) {
            this.purchaseEpochTime = purchaseEpochTime;
        }
    }
}
