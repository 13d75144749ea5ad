/*
 * Drives in-app subscription billing. refreshProducts opens a fresh billing connection and queries
 * a fixed list of subscription products. It hands the result to SkuDetailsCallback, which fills
 * skuDetailsMap, stores the first subscription purchase it finds as pendingPurchase and ends that
 * connection. Purchase results come back through onPurchasesUpdated. It reports failures, updates
 * the pending subscription, acknowledges new purchases through the billingClient field, logs
 * analytics and broadcasts success or failure through EventCenter. AcknowledgeCallback completes
 * each acknowledgement and closes the field's client, so the manager, its two callbacks and
 * AppState's models share these fields.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.urbanairship.analytics.CustomEvent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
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

import org.json.JSONObject;

/**
 * Handles purchase results and product refreshes. The field billingClient is the one used to
 * acknowledge purchases. skuDetailsMap is filled by SkuDetailsCallback and keyed by each entry's
 * product id.
 */
public final class PurchaseManager implements PurchasesUpdatedListener {
    public static final int DEFAULT_CODE = 0;
    /**
     * Used for acknowledging purchases and checked by the update handler. refreshProducts builds
     * its own local client and does not assign this field, while onPurchasesUpdated ends and
     * clears it once it is ready.
     */
    public BillingClient billingClient;
    /**
     * Set by SkuDetailsCallback to the first subscription purchase the last refresh found, or null
     * when there was none. onPurchasesUpdated reads it to update the subscription record.
     */
    public Purchase pendingPurchase;
    public final HashMap skuDetailsMap = new HashMap();

    public interface BillingCallback {
    }

    /**
     * Purchase update callback. Purchase updates run first; after that, a client whose isReady() is
     * true gets endConnection() called and the field is cleared.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Holds the error text shown to the user, or null for a cancelled flow. Its nullness later
        // becomes showContactUsDialog.
        String code;
        int code2 = result.getResponseCode();
        UpsellManager upsellModel = AppState.instance.getTemplateModel();
        // Failure path for any non-zero response or a null list. A zero response with an empty
        // list goes to the success path and then broadcasts nothing.
        if (code2 != 0 || purchases == null) {
            upsellModel.getClass();
            int code3 = result.getResponseCode();
            // Response code 1 is the billing library's USER_CANCELED, which gets no toast and no
            // error event. Any other code, for example 7, shows the toast, logs
            // inAppPurchaseErrored with billingResponseCode 7 and sets showContactUsDialog to
            // true.
            if (code3 != 1) {
                code = "There was a problem with your purchase: error code " + code3;
                Toast.makeText(AppState.instance.displayContext, code, Toast.LENGTH_LONG).show();
                AnalyticsTracker errorTracker = AppState.instance.getPostModel();
                String errorSourcePage = upsellModel.upsellSource;
                String errorMessage = result.getDebugMessage();
                int responseCode = result.getResponseCode();
                errorTracker.getClass();
                JSONObject errorParams = new JSONObject();
                AnalyticsTracker.putIfNotNull("sourcePage", errorSourcePage, errorParams);
                AnalyticsTracker.putIfNotNull("errorMessage", errorMessage, errorParams);
                AnalyticsTracker.putLong(errorParams, "billingResponseCode", responseCode);
                errorTracker.logEventWithProperties("inAppPurchaseErrored", errorParams);
            } else {
                code = null;
            }
            // notifyRegistrarFinished is called before every failure or success broadcast in this
            // method.
            upsellModel.notifyRegistrarFinished();
            Intent upsellFailedIntent = new Intent("purchaseRegistrarPaymentFailed");
            upsellFailedIntent.putExtra("upsellSource", upsellModel.upsellSource);
            upsellFailedIntent.putExtra("showContactUsDialog", code != null);
            EventCenter.sendBroadcast(upsellFailedIntent);
        } else {
            // The pending purchase from the last refresh is sent to SubscriptionUpdater, not the
            // purchases delivered here. This happens once per call, before the loop, and an empty
            // order id is passed as null.
            if (pendingPurchase != null) {
                String pendingOrderId = pendingPurchase.getOrderId();
                new SubscriptionUpdater().updateSubscription(
                        TextUtils.isEmpty(pendingOrderId) ? null : pendingOrderId,
                        pendingPurchase.getPurchaseToken(),
                        (String) pendingPurchase.getProducts().get(0));
            }
            for (Purchase purchase : purchases) {
                // Only PURCHASED (1) is handled; PENDING (2) purchases are skipped with no
                // broadcast.
                if (purchase.getPurchaseState() == 1) {
                    // An acknowledged purchase is not acknowledged again.
                    if (!purchase.isAcknowledged()) {
                        // Without a client the purchase cannot be acknowledged, so this branch
                        // shows a toast, logs billingResponseCode -99 and broadcasts failure
                        // without the contact dialog. Control then falls through to the success
                        // steps below, so the same purchase also gets a success broadcast and
                        // recordPurchase.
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
                            AnalyticsTracker.putLong(missingClientParams, "billingResponseCode", -99);
                            missingClientTracker.logEventWithProperties("inAppPurchaseErrored", missingClientParams);
                            upsellTemplateModel.notifyRegistrarFinished();
                            Intent upsellFailedIntentErr = new Intent("purchaseRegistrarPaymentFailed");
                            upsellFailedIntentErr.putExtra("upsellSource", upsellTemplateModel.upsellSource);
                            upsellFailedIntentErr.putExtra("showContactUsDialog", false);
                            EventCenter.sendBroadcast(upsellFailedIntentErr);
                        } else {
                            String token = purchase.getPurchaseToken();
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                            BillingClient billingClientRef = billingClient;
                            AcknowledgeCallback ackCallback = new AcknowledgeCallback(this);
                            // The acknowledge runs asynchronously, and its result arrives later in
                            // AcknowledgeCallback.
                            billingClientRef.acknowledgePurchase(acknowledgeParams, ackCallback);
                        }
                    }
                    // From here each PURCHASED purchase is reported as a success, whether it was
                    // just acknowledged, already acknowledged or had no client.
                    UpsellManager upsellTemplateModel2 = AppState.instance.getTemplateModel();
                    upsellTemplateModel2.getClass();
                    String orderId = purchase.getOrderId();
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = null;
                    }
                    String purchaseToken = purchase.getPurchaseToken();
                    // Only the first product id of a purchase is used, both for the details lookup
                    // and for recordPurchase.
                    String productId = (String) purchase.getProducts().get(0);
                    AppState.instance.getPageModel().getClass();
                    ProductDetails productDetails = ProductCatalog.getProductDetails(productId);
                    // Without cached details, all analytics are skipped, but the success broadcast
                    // and recordPurchase still run.
                    if (productDetails != null) {
                        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
                        String sourcePage = upsellTemplateModel2.upsellSource;
                        analyticsTracker.getClass();
                        JSONObject params2 = new JSONObject();
                        String sku = productDetails.getProductId();
                        AnalyticsTracker.putIfNotNull("productSku", sku, params2);
                        Bundle firebaseParams = new Bundle();
                        firebaseParams.putString("item_id", sku);
                        firebaseParams.putString("item_name", productDetails.getTitle());
                        // This needs a pricing phase that BillingUtils accepts, since a null
                        // currency code makes Currency.getInstance throw.
                        Currency currency = Currency.getInstance(BillingUtils.getCurrencyCode(productDetails));
                        // The price stays zero if parsing throws ParseException, and that zero is
                        // then sent in both the purchase and the revenue events.
                        BigDecimal price = new BigDecimal(0.0);
                        try {
                            DecimalFormat format = new DecimalFormat();
                            format.setParseBigDecimal(true);
                            // Converts micros to units, for example 9,990,000 / 1,000,000 = 9.99.
                            // It formats that in the default locale's currency style, then parses
                            // the text back into a BigDecimal with a default DecimalFormat.
                            price = (BigDecimal) format.parseObject(BillingUtils.getCurrencyFormat(BillingUtils.getCurrencyCode(productDetails)).format(((double) BillingUtils.getPriceMicros(productDetails)) / 1000000.0d));
                        } catch (ParseException ignored) {
                        }
                        firebaseParams.putString("price", String.valueOf(price));
                        firebaseParams.putString("currency", BillingUtils.getCurrencyCode(productDetails));
                        analyticsTracker.firebaseAnalytics.logEvent("purchase", firebaseParams);
                        Bundle revenueParams = new Bundle();
                        // The revenue event carries the session's user id as external_id.
                        revenueParams.putString("external_id", SessionManager.getInstance().getUserId());
                        AnalyticsTracker.getEventLogger().logPurchase(price, currency, revenueParams);
                        AppState.instance.getPageModel().getClass();
                        // "premium" is checked before "base", so a sku containing both counts as
                        // PREMIUM. A null sku, or one with neither word, is LEGACY.
                        boolean isPremium = sku != null && sku.contains("premium");
                        String str2 = isPremium ? "PREMIUM" : sku != null && sku.contains("base") ? "BASE" : "LEGACY";
                        String period = ProductCatalog.periodForProduct(sku);
                        // The prefix depends on the current business's subscription state, not on
                        // the sku. For example, a premium sku for a business with no active
                        // subscription gives trial_PREMIUM_<period>_android, which is then
                        // lowercased.
                        String str3 = (SessionManager.getInstance().currentBusiness.hasActiveSubscription() ? "purchase_" : "trial_") + str2 + "_" + period + "_android";
                        // This is logged before sourcePage is added to params2, so the tier event
                        // carries only productSku while inAppPurchaseCompleted carries both.
                        analyticsTracker.logEventWithProperties(str3.toLowerCase(), params2);
                        AnalyticsTracker.putIfNotNull("sourcePage", sourcePage, params2);
                        analyticsTracker.logEventWithProperties("inAppPurchaseCompleted", params2);
                        NamedUserSync namedUserSync = NamedUserSync.getInstance();
                        TagEditor tagEditor = namedUserSync.editTags();
                        // Tags the named user and records a custom event, in addition to the
                        // analytics events above.
                        tagEditor.addTag("accountStatus", "inAppPurchaseCompletedTag", true);
                        tagEditor.apply();
                        namedUserSync.addEvent(CustomEvent.newBuilder("in_app_purchase_completed_event").build());
                    }
                    upsellTemplateModel2.notifyRegistrarFinished();
                    Intent local = new Intent("purchaseRegistrarPaymentSucceeded");
                    local.putExtra("upsellSource", upsellTemplateModel2.upsellSource);
                    EventCenter.sendBroadcast(local);
                    // The purchase is recorded after the success broadcast, with the order id
                    // normalized to null when empty.
                    UpsellManager.recordPurchase(orderId, purchaseToken, productId);
                }
            }
        }
        // isReady() must be true, so a client that is not ready keeps its field value.
        BillingClient billingClientRef2 = billingClient;
        if (billingClientRef2 != null && billingClientRef2.isReady()) {
            billingClient.endConnection();
            // Once the field is null, later purchases in this listener take the missing-client
            // branch until something assigns the field again.
            billingClient = null;
        }
    }

    /**
     * Each call builds a new client with this manager as its purchase listener. It connects
     * asynchronously and, on a zero setup result, queries product details through
     * SkuDetailsCallback; that callback ends this client after querying purchases.
     */
    public final void refreshProducts() {
        Context context = AppState.instance.appContext;
        // Fails fast when AppState has no application context yet.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The billing library requires pending purchases to be enabled before build(). Purchase
        // updates on this client also reach onPurchasesUpdated.
        BillingClient billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingServiceDisconnected() {
                int i = PurchaseManager.DEFAULT_CODE;
                // Only logs the disconnect, without reconnecting or broadcasting skuDetailsFailed.
                TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientDisconnected");
            }

            @Override
            public final void onBillingSetupFinished(BillingResult billingResult) {
                // billingClient here is the local client built above, which shadows the field, so
                // this check never sees the field.
                BillingClient billingClientRef = billingClient;
                if (billingClientRef == null) {
                    EventCenter.broadcast("skuDetailsFailed");
                    TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientMissing");
                } else if (!billingClientRef.isReady()) {
                    // A client that is not ready only produces a log event: no skuDetailsFailed
                    // broadcast and no endConnection.
                    TrackerEvents.logEventWithProperty(AppState.instance.getPostModel(), "sourcePage", "refreshProducts", "inAppPurchaseBillingClientNotReady");
                } else if (billingResult.getResponseCode() == 0) {
                    PurchaseManager.this.getClass();
                    ArrayList productProductList = new ArrayList();
                    ArrayList productIdList = new ArrayList();
                    // Every id is queried as "subs"; a query may hold only one product type.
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
                    // Each id becomes a product entry of type subs, in list order.
                    Iterator it = productIdList.iterator();
                    while (it.hasNext()) {
                        String id = (String) it.next();
                        productProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType("subs").build());
                    }
                    QueryProductDetailsParams skuParamsFinal = QueryProductDetailsParams.newBuilder().setProductList(productProductList).build();
                    // The callback gets this same client so it can query existing subscriptions
                    // and then end this connection.
                    SkuDetailsCallback skuListener = new SkuDetailsCallback(PurchaseManager.this, billingClientRef);
                    billingClientRef.queryProductDetailsAsync(skuParamsFinal, skuListener);
                } else {
                    // On any non-zero connect result, endConnection() is called on this refresh's client.
                    EventCenter.broadcast("skuDetailsFailed");
                    billingClient.endConnection();
                    int i = PurchaseManager.DEFAULT_CODE;
                }
            }
        });
    }
}
