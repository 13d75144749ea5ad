package app.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.urbanairship.analytics.CustomEvent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.analytics.AnalyticsTracker;
import app.analytics.NamedUserSync;
import app.analytics.TagEditor;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.state.AppState;
import app.tracking.TrackerEvents;
import l4.f0_2;
import l4.g0_2;
import l4.v_2;

import org.json.JSONObject;

/**
 * Handles purchase results and product refreshes. The field billingClient is the one used to
 * acknowledge purchases. skuDetailsMap is filled by SkuDetailsCallback and keyed by each entry's c
 * value.
 */
public final class PurchaseManager implements l4.h_2 {
    public static final int DEFAULT_CODE = 0;
    public l4.c_2 billingClient;
    public Purchase pendingPurchase;
    public final HashMap skuDetailsMap = new HashMap();

    public interface BillingCallback {
    }

    /**
     * Purchase update callback. Purchase updates run first; after that, a client whose T() is true
     * gets O() called and the field is cleared.
     */
    public final void a(com.android.billingclient.api.a_2 result, List<Purchase> purchases) {
        String code;
        int code2 = result.a;
        UpsellManager upsellModel = AppState.instance.getTemplateModel();
        // A response code of 0 with a null list also lands here, so the user sees "error code 0".
        if (code2 != 0 || purchases == null) {
            upsellModel.getClass();
            int code3 = result.a;
            // Code 1 shows no toast and logs no error, and it leaves code null. That makes the
            // failure broadcast set showContactUsDialog to false.
            if (code3 != 1) {
                code = "There was a problem with your purchase: error code " + code3;
                Toast.makeText(AppState.instance.displayContext, code, Toast.LENGTH_LONG).show();
                AnalyticsTracker errorTracker = AppState.instance.getPostModel();
                String errorSourcePage = upsellModel.upsellSource;
                String errorMessage = result.b;
                int responseCode = result.a;
                errorTracker.getClass();
                JSONObject errorParams = new JSONObject();
                AnalyticsTracker.putIfNotNull("sourcePage", errorSourcePage, errorParams);
                AnalyticsTracker.putIfNotNull("errorMessage", errorMessage, errorParams);
                AnalyticsTracker.putLong(errorParams, "billingResponseCode", responseCode);
                errorTracker.logEventWithProperties("inAppPurchaseErrored", errorParams);
            } else {
                code = null;
            }
            upsellModel.notifyRegistrarFinished();
            Intent upsellFailedIntent = new Intent("purchaseRegistrarPaymentFailed");
            upsellFailedIntent.putExtra("upsellSource", upsellModel.upsellSource);
            upsellFailedIntent.putExtra("showContactUsDialog", code != null);
            EventCenter.sendBroadcast(upsellFailedIntent);
        } else {
            // Runs once per callback, before the loop and whatever the list holds, using the
            // pending purchase's first product id.
            if (pendingPurchase != null) {
                String pendingOrderId = pendingPurchase.c.optString("orderId");
                new SubscriptionUpdater().updateSubscription(
                        TextUtils.isEmpty(pendingOrderId) ? null : pendingOrderId,
                        pendingPurchase.b(),
                        (String) pendingPurchase.a().get(0));
            }
            for (Purchase purchase : purchases) {
                // purchaseState 4 maps to 2 and a missing state defaults to 1. Only state 1 is
                // handled; state-4 purchases are skipped with no broadcast.
                if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                    // A missing "acknowledged" key counts as already acknowledged, so no
                    // acknowledge is attempted.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        if (billingClient == null) {
                            Objects.toString(purchase);
                            UpsellManager upsellTemplateModel = AppState.instance.getTemplateModel();
                            upsellTemplateModel.getClass();
                            Toast.makeText(AppState.instance.displayContext, "There was a problem with your purchase: error billing client missing", Toast.LENGTH_LONG).show();
                            AnalyticsTracker missingClientTracker = AppState.instance.getPostModel();
                            String missingClientSourcePage = upsellTemplateModel.upsellSource;
                            missingClientTracker.getClass();
                            JSONObject missingClientParams = new JSONObject();
                            AnalyticsTracker.putIfNotNull("sourcePage", missingClientSourcePage, missingClientParams);
                            AnalyticsTracker.putIfNotNull("errorMessage", "billing client missing", missingClientParams);
                            // -99 marks this local failure apart from response codes that came
                            // back in a result.
                            AnalyticsTracker.putLong(missingClientParams, "billingResponseCode", -99);
                            missingClientTracker.logEventWithProperties("inAppPurchaseErrored", missingClientParams);
                            upsellTemplateModel.notifyRegistrarFinished();
                            Intent upsellFailedIntentErr = new Intent("purchaseRegistrarPaymentFailed");
                            upsellFailedIntentErr.putExtra("upsellSource", upsellTemplateModel.upsellSource);
                            upsellFailedIntentErr.putExtra("showContactUsDialog", false);
                            EventCenter.sendBroadcast(upsellFailedIntentErr);
                        } else {
                            String token = purchase.b();
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            l4.a_2 acknowledgeParams = new l4.a_2();
                            acknowledgeParams.a = token;
                            l4.c_2 billingClientRef = billingClient;
                            AcknowledgeCallback ackCallback = new AcknowledgeCallback(this);
                            // Each early exit logs through c0 and reports straight to ackCallback.
                            // Only the b0 path hands the callback to f0_2 or g0_2.
                            if (!billingClientRef.T()) {
                                com.android.billingclient.api.a_2 err = com.android.billingclient.api.b_2.j;
                                billingClientRef.c0(v_2.a(2, 3, err));
                                ackCallback.a(err);
                            } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                                int ignored = n8.v_2.a;
                                com.android.billingclient.api.a_2 err2 = com.android.billingclient.api.b_2.g;
                                billingClientRef.c0(v_2.a(26, 3, err2));
                                ackCallback.a(err2);
                            } else if (!billingClientRef.m) {
                                com.android.billingclient.api.a_2 err3 = com.android.billingclient.api.b_2.b;
                                billingClientRef.c0(v_2.a(27, 3, err3));
                                ackCallback.a(err3);
                            } else if (billingClientRef.b0(new f0_2(billingClientRef, acknowledgeParams, ackCallback), 30000L, new g0_2(billingClientRef, ackCallback), billingClientRef.X()) == null) {
                                com.android.billingclient.api.a_2 err4 = billingClientRef.Z();
                                billingClientRef.c0(v_2.a(25, 3, err4));
                                ackCallback.a(err4);
                            }
                        }
                    }
                    // This runs for every state-1 purchase, even when the acknowledge failed or is
                    // still in flight.
                    UpsellManager upsellTemplateModel2 = AppState.instance.getTemplateModel();
                    upsellTemplateModel2.getClass();
                    String orderId = purchase.c.optString("orderId");
                    // An empty orderId is passed on as null, the same way as the pending purchase
                    // above.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = null;
                    }
                    String purchaseToken = purchase.b();
                    String productId = (String) purchase.a().get(0);
                    AppState.instance.getPageModel().getClass();
                    l4.f_2 productDetails = ProductCatalog.getProductDetails(productId);
                    // Without cached details, all analytics are skipped, but the success broadcast
                    // and registerPurchase still run.
                    if (productDetails != null) {
                        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
                        String sourcePage = upsellTemplateModel2.upsellSource;
                        analyticsTracker.getClass();
                        JSONObject params2 = new JSONObject();
                        String sku = productDetails.c;
                        AnalyticsTracker.putIfNotNull("productSku", sku, params2);
                        Bundle firebaseParams = new Bundle();
                        firebaseParams.putString("item_id", sku);
                        firebaseParams.putString("item_name", productDetails.e);
                        Currency currency = Currency.getInstance(BillingUtils.getCurrencyCode(productDetails));
                        // Stays zero if parsing fails.
                        BigDecimal price = new BigDecimal(0.0);
                        try {
                            DecimalFormat format = new DecimalFormat();
                            format.setParseBigDecimal(true);
                            // Micros to units, for example 9,990,000 becomes 9.99, formatted to
                            // the currency's default fraction digits and then parsed back to
                            // BigDecimal.
                            price = (BigDecimal) format.parseObject(BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(productDetails)).format(((double) BillingUtils.getPriceMicros(productDetails)) / 1000000.0d));
                        } catch (ParseException ignored) {
                        }
                        firebaseParams.putString("price", String.valueOf(price));
                        firebaseParams.putString("currency", BillingUtils.getCurrencyCode(productDetails));
                        analyticsTracker.firebaseAnalytics.logEvent("purchase", firebaseParams);
                        Bundle revenueParams = new Bundle();
                        revenueParams.putString("external_id", SessionManager.getInstance().getUserId());
                        q5.p_2 eventsLogger = AnalyticsTracker.getEventLogger().a;
                        // The revenue event is sent only when k6.a_2.b reports false for this
                        // logger. Throwables go to k6.a_2.a instead of propagating.
                        if (!k6.a_2.b(eventsLogger)) {
                            try {
                                y5.g_2.a();
                                eventsLogger.h(price, currency, revenueParams, false);
                            } catch (Throwable t) {
                                k6.a_2.a(eventsLogger, t);
                            }
                        }
                        AppState.instance.getPageModel().getClass();
                        // A sku containing "premium" wins over "base", and anything else is
                        // LEGACY. For example, a pro user with a premium sku and a "yearly" period
                        // gives "purchase_premium_yearly_android".
                        boolean isPremium = sku != null && sku.contains("premium");
                        String str2 = isPremium ? "PREMIUM" : sku != null && sku.contains("base") ? "BASE" : "LEGACY";
                        String period = ProductCatalog.periodForProduct(sku);
                        String str3 = (SessionManager.getInstance().currentBusiness.proUser ? "purchase_" : "trial_") + str2 + "_" + period + "_android";
                        // Logged before sourcePage is added, so this event carries only
                        // productSku, while inAppPurchaseCompleted carries both.
                        analyticsTracker.logEventWithProperties(str3.toLowerCase(), params2);
                        AnalyticsTracker.putIfNotNull("sourcePage", sourcePage, params2);
                        analyticsTracker.logEventWithProperties("inAppPurchaseCompleted", params2);
                        NamedUserSync namedUserSync = NamedUserSync.getInstance();
                        TagEditor tagEditor = namedUserSync.getTagEditor();
                        tagEditor.setTag("accountStatus", "inAppPurchaseCompletedTag", true);
                        tagEditor.applyChanges();
                        namedUserSync.trackEvent(CustomEvent.newBuilder("in_app_purchase_completed_event").build());
                    }
                    upsellTemplateModel2.notifyRegistrarFinished();
                    Intent local = new Intent("purchaseRegistrarPaymentSucceeded");
                    local.putExtra("upsellSource", upsellTemplateModel2.upsellSource);
                    EventCenter.sendBroadcast(local);
                    // Registration comes after the success broadcast, with orderId possibly null.
                    UpsellManager.registerPurchase(orderId, purchaseToken, productId);
                }
            }
        }
        // T() must be true, so a client that is not ready keeps its field value.
        l4.c_2 billingClientRef2 = billingClient;
        if (billingClientRef2 != null && billingClientRef2.T()) {
            billingClient.O();
            billingClient = null;
        }
    }

    /**
     * Builds a new client for this refresh only; it is not stored in the field. Once it connects,
     * it queries the subscription product details.
     */
    public final void refreshProducts() {
        Context context = AppState.instance.appContext;
        a1.v_2 clientConfig = new a1.v_2();
        // A null app context fails here, before any client exists.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        l4.c_2 billingClient = new l4.c_2(clientConfig, context, this);
        billingClient.W(new l4.d() {
            @Override
            public final void b() {
                int i = PurchaseManager.DEFAULT_CODE;
                TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientDisconnected");
            }

            @Override
            public final void a(com.android.billingclient.api.a_2 billingResult) {
                // This is the local client from refreshProducts, not the field.
                android.support.v4.media.a_2 billingClientRef = (android.support.v4.media.a_2) billingClient;
                if (billingClientRef == null) {
                    EventCenter.broadcast("skuDetailsFailed");
                    TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientMissing");
                } else if (!billingClientRef.T()) {
                    TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientNotReady");
                } else if (billingResult.a == 0) {
                    PurchaseManager.this.getClass();
                    ArrayList productProductList = new ArrayList();
                    ArrayList productIdList = new ArrayList();
                    // Every id is queried as "subs". Adding an id of another type would trip the
                    // same-type check below.
                    productIdList.add("ripl.pro.subscription.monthly.trial.android");
                    productIdList.add("ripl.pro.subscription.yearly.android");
                    productIdList.add("ripl.pro.subscription.yearly.android.11988");
                    productIdList.add("ripl.pro.subscription.yearly.trial.android");
                    productIdList.add("ripl.pro.subscription.yearly.30day.trial.android");
                    productIdList.add("ripl.pro.subscription.yearly.discount.android");
                    productIdList.add("ripl.pro.subscription.monthly.trial.android.1499");
                    productIdList.add("ripl.pro.subscription.yearly.trial.android.11988");
                    productIdList.add("ripl.pro.base.tier.subscription.monthly.trial.android.1299");
                    productIdList.add("ripl.pro.base.tier.subscription.yearly.trial.android.9999");
                    productIdList.add("ripl.pro.premium.tier.subscription.monthly.trial.android.1999");
                    productIdList.add("ripl.pro.premium.tier.subscription.yearly.trial.android.16499");
                    Iterator it = productIdList.iterator();
                    while (it.hasNext()) {
                        String id = (String) it.next();
                        l4.i_2.b_2.a_2 productB = new l4.i_2.b_2.a_2();
                        productB.a = id;
                        productB.b = "subs";
                        if (id == null) {
                            throw new IllegalArgumentException("Product id must be provided.");
                        }
                        productProductList.add(new l4.i_2.b_2(productB));
                    }
                    // Cannot fire with the fixed list above, but it keeps an empty query from
                    // going out.
                    if (productProductList.isEmpty()) {
                        throw new IllegalArgumentException("Product list cannot be empty.");
                    }
                    HashSet hashSet = new HashSet();
                    Iterator it2 = productProductList.iterator();
                    while (it2.hasNext()) {
                        l4.i_2.b_2 product = (l4.i_2.b_2) it2.next();
                        // "play_pass_subs" does not count toward the type check.
                        if (!"play_pass_subs".equals(product.b)) {
                            hashSet.add(product.b);
                        }
                    }
                    // A query may hold only one product type.
                    if (hashSet.size() > 1) {
                        throw new IllegalArgumentException("All products should be of the same product type.");
                    }
                    l4.i_2.a_2 skuDetailsParamsObj = new l4.i_2.a_2();
                    skuDetailsParamsObj.a = n8.g_2.q(productProductList);
                    l4.i_2 skuParamsFinal = new l4.i_2(skuDetailsParamsObj);
                    SkuDetailsCallback skuListener = new SkuDetailsCallback(PurchaseManager.this, billingClientRef);
                    l4.c_2 billingClientFinal = (l4.c_2) billingClientRef;
                    // A client that is not ready, or whose q flag is false, reports to skuListener
                    // at once with an empty list.
                    if (!billingClientFinal.T()) {
                        com.android.billingclient.api.a_2 err = com.android.billingclient.api.b_2.j;
                        billingClientFinal.c0(v_2.a(2, 7, err));
                        skuListener.a(err, new ArrayList());
                    } else if (!billingClientFinal.q) {
                        int ignored = n8.v_2.a;
                        com.android.billingclient.api.a_2 err2 = com.android.billingclient.api.b_2.o;
                        billingClientFinal.c0(v_2.a(20, 7, err2));
                        skuListener.a(err2, new ArrayList());
                    } else if (billingClientFinal.b0(new l4.m_2(billingClientFinal, skuParamsFinal, skuListener), 30000L, new l4.n_2(0, billingClientFinal, skuListener), billingClientFinal.X()) == null) {
                        com.android.billingclient.api.a_2 err3 = billingClientFinal.Z();
                        billingClientFinal.c0(v_2.a(25, 7, err3));
                        skuListener.a(err3, new ArrayList());
                    }
                } else {
                    // On any non-zero connect result, O() is called on this refresh's client.
                    EventCenter.broadcast("skuDetailsFailed");
                    ((android.support.v4.media.a_2) billingClient).O();
                    int i = PurchaseManager.DEFAULT_CODE;
                }
            }
        });
    }
}
