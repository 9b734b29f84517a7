// Stand-in for the Play Billing 1.x client: connects, lists products, and ends every flow unpaid unless a test asks otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** Purchases the user's store account owns, shared by every client. */
    private static final List<Purchase> OWNED = new ArrayList<Purchase>();
    private static boolean nextFlowPaid;
    private static int orderCount;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: makes the next launchBillingFlow (once) end paid with a purchase of its sku. */
    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
    }

    /** Answers OK with one product for each asked-for sku. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, "Product " + sku, "$0.99", "USD"));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /** Returns OK; the flow then ends USER_CANCELED with no purchase, unless a test set it paid. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (nextFlowPaid) {
            nextFlowPaid = false;
            orderCount++;
            final Purchase purchase = new Purchase(params.getSku(), "GPA.0000-" + orderCount,
                    activity.getPackageName(), System.currentTimeMillis(), UUID.randomUUID().toString());
            mainHandler.post(() -> {
                OWNED.add(purchase);
                listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
            });
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        }
        return BillingResponse.OK;
    }

    /** Removes the owned purchase with this token: OK, or ITEM_NOT_OWNED for an unknown token. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        mainHandler.post(() -> {
            int responseCode = BillingResponse.ITEM_NOT_OWNED;
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    OWNED.remove(purchase);
                    responseCode = BillingResponse.OK;
                    break;
                }
            }
            consumeListener.onConsumeResponse(responseCode, purchaseToken);
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>(OWNED));
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
