/*
 * Converts Google Play Billing library objects into the app's InAppPurchase types. SkuDetails
 * become ProductDetails, and library Purchase objects become InAppPurchase.Purchase, by copying
 * fields one to one. The list versions convert each element in order. getGenericResponseCode
 * translates library response codes into the app's own integers.
 */
package centertable.sexcalendar.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchaseUtil {

    private GooglePurchaseUtil(){

    }

    /**
     * Returns a new list in every case; null or empty input gives an empty one.
     */
    public static List<InAppPurchase.ProductDetails> getProductDetailsList(List<SkuDetails> skuDetails){
        List<InAppPurchase.ProductDetails> productDetailsList = new ArrayList<InAppPurchase.ProductDetails>();

        if(skuDetails == null || skuDetails.isEmpty()){
            return productDetailsList;
        }

        for( SkuDetails skuDetail : skuDetails){
            productDetailsList.add(GooglePurchaseUtil.getProductDetails(skuDetail));
        }

        return productDetailsList;
    }

    public static InAppPurchase.ProductDetails getProductDetails(SkuDetails skuDetails){
        InAppPurchase.ProductDetails productDetails = new InAppPurchase.ProductDetails();
        productDetails.setDescription(skuDetails.getDescription());
        productDetails.setPrice(skuDetails.getPrice());
        productDetails.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        // The library's sku becomes the productId.
        productDetails.setProductId(skuDetails.getSku());

        return productDetails;
    }

    public static List<InAppPurchase.Purchase> getPurchasesList( List<Purchase> purchases ){
        List<InAppPurchase.Purchase> purchasesItems = new ArrayList<InAppPurchase.Purchase>();

        // Null input gives an empty list. An empty list needs no separate check, since the loop
        // simply adds nothing.
        if( purchases != null ){
            for( Purchase purchase : purchases){
                purchasesItems.add(GooglePurchaseUtil.getPurchases(purchase));
            }
        }

        return purchasesItems;
    }

    public static InAppPurchase.Purchase getPurchases( Purchase purchase ){
        InAppPurchase.Purchase purchaseItem = new InAppPurchase.Purchase();
        purchaseItem.setProductId(purchase.getSku());
        purchaseItem.setAutoRenewing(purchase.isAutoRenewing());
        purchaseItem.setOrderId(purchase.getOrderId());
        purchaseItem.setPackageName(purchase.getPackageName());
        // The library's purchaseTime is stored as purchaseEpochTime unchanged.
        purchaseItem.setPurchaseEpochTime(purchase.getPurchaseTime());
        purchaseItem.setPurchaseToken(purchase.getPurchaseToken());

        return purchaseItem;
    }

    // Maps a Google billing response code to the app's generic response code; unknown codes give -1
    public static int getGenericResponseCode(int responseCodeFromObject){

        // Results are 0 for OK, negative for connection-level states (-2 disconnected, -3 billing
        // unavailable), and 1 to 4 for item or user outcomes; for example, USER_CANCELED gives 4.
        int responseCode = -1;

        switch( responseCodeFromObject ){
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                responseCode = -3;
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                responseCode = 1;
                break;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                responseCode = 2;
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                responseCode = 3;
                break;
            case BillingClient.BillingResponse.OK:
                responseCode = 0;
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                responseCode = -2;
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                responseCode = 4;
                break;
        }

        return responseCode;
    }
}
