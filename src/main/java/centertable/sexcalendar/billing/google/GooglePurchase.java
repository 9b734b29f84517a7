/*
 * Implements InAppPurchase on top of the Google Play BillingClient for one-time (INAPP) products.
 * startConnection must run first: it builds the client, registers the purchase-update listener and
 * starts the connection, and every other method uses that client field. Library results are
 * converted through GooglePurchaseUtil. Setup, consume and launch results pass through
 * getGenericResponseCode, while purchase updates and product queries forward the library's raw
 * code.
 */
package centertable.sexcalendar.billing.google;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import centertable.sexcalendar.billing.GooglePurchaseUtil;
import centertable.sexcalendar.billing.InAppPurchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class GooglePurchase implements InAppPurchase {

    /**
     * Null until startConnection runs; every other method calls through it.
     */
    private BillingClient billingClient;

    @Override
    public void startConnection(Activity activity, final BillingClientStateListener billingClientStateListener, final BillingClientPurchaseUpdateListener purchaseUpdateListener) {
        billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int resultCode, @Nullable List<com.android.billingclient.api.Purchase> purchases) {
                // Only successful updates that carry a purchase list reach the caller; failed or
                // cancelled updates are dropped here. The raw resultCode is forwarded, not the
                // mapped one.
                if (GooglePurchaseUtil.getGenericResponseCode(resultCode) != 0 || purchases == null) {
                    return;
                }

                List<InAppPurchase.Purchase> purchaseList = GooglePurchaseUtil.getPurchasesList(purchases);

                if (purchaseUpdateListener != null) {
                    purchaseUpdateListener.onPurchasesUpdated(resultCode, purchaseList);
                }
            }
        }).build();

        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int i) {
                Log.d(getClass().getName(), "Start connection response code: " + String.valueOf(i));

                int resultCode = GooglePurchaseUtil.getGenericResponseCode(i);
                if (billingClientStateListener != null)
                    billingClientStateListener.onBillingSetupFinished(resultCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (billingClientStateListener != null)
                    billingClientStateListener.onBillingServiceDisconnected();
            }
        });
    }

    @Override
    public void endConnection() {
        billingClient.endConnection();
    }

    @Override
    public void consumeProduct(Purchase purchase, final ConsumeResponseListener listener) {
        com.android.billingclient.api.ConsumeResponseListener consumeResponseListener;

        consumeResponseListener = new com.android.billingclient.api.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int i, String s) {
                listener.onConsumeResponse(GooglePurchaseUtil.getGenericResponseCode(i), s);
            }
        };

        // A null purchase starts no consume call, so the listener is never invoked in that case.
        if (purchase != null)
            billingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);
    }

    @Override
    public List<Purchase> getPurchases() {
        // Queries owned INAPP purchases synchronously from the client; a null list in the result
        // converts to an empty list.
        com.android.billingclient.api.Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        List<InAppPurchase.Purchase> purchaseList = GooglePurchaseUtil.getPurchasesList(purchaseResult.getPurchasesList());

        return purchaseList;
    }

    @Override
    public void getProductList(final ProductDetailsResponseListener listener, List<String> productList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(productList).setType(BillingClient.SkuType.INAPP);

        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A null listener drops the response. A null skuDetailsList reaches the listener
                // as an empty list, together with the raw responseCode.
                if (listener != null) {
                    listener.onProductDetailsResponse(responseCode, GooglePurchaseUtil.getProductDetailsList(skuDetailsList));
                }
            }
        };

        billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);

    }

    @Override
    public int launchBillingFlow(Activity activity, String productId) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(productId)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // Returns only the launch result as a generic code. The purchase outcome arrives later
        // through the PurchasesUpdatedListener registered in startConnection.
        int responseCode = GooglePurchaseUtil.getGenericResponseCode(billingClient.launchBillingFlow(activity, flowParams));

        return responseCode;
    }
}
