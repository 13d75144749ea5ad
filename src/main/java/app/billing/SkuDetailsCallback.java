package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.events.EventCenter;

/**
 * Stores the queried details, then always goes on to query "subs" purchases with the same client.
 */
public final class SkuDetailsCallback implements ProductDetailsResponseListener {
    public final BillingClient client;
    public final PurchaseManager manager;

    public SkuDetailsCallback(PurchaseManager purchaseManager, BillingClient billingClient) {
        this.manager = purchaseManager;
        this.client = billingClient;
    }

    /**
     * Details are keyed by product id, so a duplicate key keeps the last one. A failed result leaves the
     * map unchanged, but purchases are still queried.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == 0) {
            EventCenter.broadcast("skuDetailsLoaded");
            PurchaseManager purchaseManager = this.manager;
            purchaseManager.getClass();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ProductDetails skuDetails = (ProductDetails) it.next();
                HashMap hashMap = purchaseManager.skuDetailsMap;
                String str = skuDetails.getProductId();
                hashMap.put(str, skuDetails);
            }
        } else {
            int i = PurchaseManager.DEFAULT_CODE;
        }
        PurchaseManager purchaseManager2 = this.manager;
        BillingClient billingClient = this.client;
        purchaseManager2.getClass();
        // The first subscription purchase found becomes the pending purchase (null when there is
        // none), and this refresh client's connection is then ended.
        PurchasesResponseListener purchasesListener = (purchasesResult, purchases) -> {
            purchaseManager2.pendingPurchase = purchases.isEmpty() ? null : purchases.get(0);
            billingClient.endConnection();
        };
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), purchasesListener);
    }
}
