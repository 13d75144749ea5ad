// Stand-in for Play Billing's com.android.billingclient.api.BillingClient: the Play Store's billing service is a host
// that isn't here. It replaces only the client (the members the app calls); the library's other classes (params,
// ProductDetails, Purchase, BillingResult) are the real ones. It connects at once, answers product details for the
// SKUs asked for from the seed's prices (stubs/data/play_products.json), an empty purchase list, and a billing flow
// that the user declines (USER_CANCELED) unless a test's own call has set the purchase the flow answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static Purchase nextPurchase;
    /** The product of the last billing flow the app launched. */
    public static String launchedProductId;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next billing flow answers with this purchase instead of the user declining. */
    public static void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        later(() -> stateListener.onBillingSetupFinished(result(0)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** Details in Play's JSON form for each asked-for SKU that the seed prices: a free trial first where the SKU has one. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"),
                    "play_products.json")), StandardCharsets.UTF_8));
            JSONObject prices = seed.getJSONObject("prices");
            for (Object p : params.zza()) {
                String id = ((QueryProductDetailsParams.Product) p).zza();
                if (!prices.has(id)) continue;
                String period = id.contains("yearly") ? "P1Y" : "P1M";
                long micros = Math.round(prices.getDouble(id) * 1_000_000);
                JSONArray phases = new JSONArray();
                if (id.contains("trial")) phases.put(phase(0, "Free", seed.getString("trial"), 2, 1));
                phases.put(phase(micros, String.format("$%.2f", micros / 1e6), period, 1, 0));
                JSONObject offer = new JSONObject().put("basePlanId", period).put("offerIdToken", "offer-" + id).put("pricingPhases", phases);
                found.add(new ProductDetails(new JSONObject().put("productId", id).put("type", "subs").put("title", id).put("name", id)
                        .put("subscriptionOfferDetails", new JSONArray().put(offer)).toString()));
            }
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("billing seed", e);
        }
        later(() -> detailsListener.onProductDetailsResponse(result(0), found));
    }

    static JSONObject phase(long micros, String formatted, String period, int recurrence, int cycles) throws JSONException {
        return new JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD").put("formattedPrice", formatted)
                .put("billingPeriod", period).put("recurrenceMode", recurrence).put("billingCycleCount", cycles);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        later(() -> purchasesListener.onQueryPurchasesResponse(result(0), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedProductId = params.zzh().isEmpty() ? null : ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza().getProductId();
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        List<Purchase> bought = new ArrayList<>();
        if (purchase != null) bought.add(purchase);
        later(() -> listener.onPurchasesUpdated(result(purchase == null ? 1 : 0), purchase == null ? null : bought));
        return result(0);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        later(() -> ackListener.onAcknowledgePurchaseResponse(result(0)));
    }
}
