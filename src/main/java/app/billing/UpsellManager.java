package app.billing;

import app.ui.MultiCallbackAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.Purchase;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.TierUpgradeUpsellActivity;
import com.fenlalio.android.activities.TierUpsellActivity;
import com.fenlalio.android.alnevel.views.ESPremiumUpsellTrackView;
import com.urbanairship.analytics.CustomEvent;

import alnevel.EpidemicTrack;

import app.events.EventCenter;

import app.posts.EventTracker;

import app.analytics.AnalyticsTracker;
import app.analytics.NamedUserSync;
import app.analytics.SharedPrefs;
import app.analytics.TagEditor;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;

import org.json.JSONObject;

/**
 * Runs the upsell funnel: decides whether an offer is shown, logs funnel events, launches the
 * billing flow and broadcasts decline or finish. upsellSource keeps the source of the latest
 * startUpsell call and goes into every later broadcast and event.
 */
final public class UpsellManager {

    /**
     * Set true by resumePendingPurchase when a pending purchase exists but the user is not logged
     * in, and set false once that purchase is recorded.
     */
    public boolean awaitingReceipt = false;
    public String upsellSource;

    public UpsellManager() {
        AppState.instance.getMixModel();
    }

    /**
     * Sends the purchase to the server unless orderId equals the order ID stored after the last
     * successful update. A null productId sends nothing. A null orderId always sends, because it
     * never matches the stored value.
     */
    public static void recordPurchase(String orderId, String purchaseToken, String productId) {
        SubscriptionUpdater updater = new SubscriptionUpdater();

        // If the purchase order ID from the listener was successfully processed by server, there is no need to synch with server again
        if (productId != null && (orderId == null || !orderId.equals(SharedPrefs.getString("lastPurchasedOrderId", "")))) {
            SharedPrefs.putString2("lastPurchasedProductId", productId);

            Date date = new Date();
            long timestamp = date.getTime();

            // SubscriptionUpdater removes this timestamp (ms since epoch) on success, so a value
            // left here marks a send the server has not confirmed.
            SharedPrefs.getPreferences().edit().
                    putLong("shouldSynchReceiptWithServerDate", timestamp)
                    .apply();

            AppState.instance.getPostModel().logEventToAllSdks("receiptProcessorUpdatedServer");

            updater.updateSubscription(orderId, purchaseToken, productId);
        }
    }

    public void showUpsell(FragmentActivity activity, String upsellSource2) {
        startUpsell(activity, upsellSource2, Optional.empty());
    }

    /**
     * source must be non-null. params is read only for "epidemicEvneVia". When no offer is
     * shown for a pro user, the method still broadcasts purchaseRegistrarFinished before
     * returning.
     */
    public void startUpsell(FragmentActivity activity, String source, Optional<Bundle> params) {
        this.upsellSource = source;

        // A pro user only gets the upsell from a notification, from the side menu upgrade,
        // or on the base tier for a feature that needs a higher tier; otherwise show a toast
        if (SessionManager.getInstance().hasProOrPreview()
                && !source.equals("urlOrNotification")
                && !("sideMenu".equals(source) && SessionManager.getInstance().isUpgradeAvailable())) {
            // A pro user on the base tier still gets the offer when SkuMatcher(source) matches one
            // of the tracked feature names.
            boolean isFeatureSKU = AnalyticsTracker.trackedFeatureNames.stream()
                    .anyMatch(new SkuMatcher(source));
            boolean isBaseTier = SessionManager.getInstance().isBaseTier();
            boolean displayNoOffers = !(isBaseTier && isFeatureSKU);

            if (displayNoOffers) {
                // This branch shows no toast after login, but the finished broadcast below is
                // still sent.
                if ("upsellAfterLogin".equals(source)) {
                    // no toast right after login
                } else if (AppState.instance.getPageModel().isDefaultProductAvailable()) {
                    Toast.makeText(AppState.instance.displayContext, R.string.already_purchased_pro_text, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AppState.instance.displayContext, R.string.products_unavailable_error_text, Toast.LENGTH_LONG).show();
                }

                // Receivers of purchaseRegistrarFinished learn that this upsell ended without
                // showing anything.
                notifyRegistrarFinished();
                return;
            }
        }

        // Always refresh products (even if they may already be available)
        AppState.instance.getMixModel().refreshProducts();

        // Track in-app purchase funnel
        AnalyticsTracker startedTracker = AppState.instance.getPostModel();
        JSONObject startedParams = new JSONObject();
        AnalyticsTracker.putIfNotNull("sourcePage", source, startedParams);
        startedTracker.logEventWithProperties("inAppPurchaseStarted", startedParams);

        NamedUserSync namedUserSync = NamedUserSync.getInstance();
        TagEditor tagEditor = namedUserSync.editTags();
        tagEditor.addTag("accountStatus", "inAppPurchaseStartedTag", true);
        tagEditor.apply();
        namedUserSync.addEvent(CustomEvent.newBuilder("in_app_purchase_started_event").build());

        // Display upsell UI
        UpsellDialogs upsellUiProvider = new UpsellDialogs();

        // The logged SKU is the default product, not whatever the user later picks.
        String defaultProductSku = AppState.instance.getPageModel().getDefaultProductId();
        AnalyticsTracker displayedTracker = AppState.instance.getPostModel();
        JSONObject displayedParams = new JSONObject();
        AnalyticsTracker.putIfNotNull("productSku", defaultProductSku, displayedParams);
        AnalyticsTracker.putIfNotNull("sourcePage", source, displayedParams);
        displayedTracker.logEventWithProperties("inAppPurchaseWarmupDisplayed", displayedParams);

        // Only the last branch uses this intent. CLEAR_TOP closes activities above an existing
        // TierUpsellActivity in the task instead of stacking a second one.
        Intent intent = new Intent(activity, TierUpsellActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // either show a dialog or open the tier upsell screen depending on the source
        if (source.equals("addNewBusiness") || source.equals("createTeam")) {
            AlertBuilder builder = upsellUiProvider.createUpsellDialog(activity, source);
            UpsellDialogs.setBenefitList(builder, source, activity);
            builder.setTitle(source.equals("createTeam") ? R.string.add_teams : R.string.add_more_than_one_business);
            DialogFragment promptDialog = builder.build();
            promptDialog.show(activity.getSupportFragmentManager(), null);
        } else if (source.equals("schedulePost")) {
            AlertBuilder builder = upsellUiProvider.createUpsellDialog(activity, source);
            UpsellDialogs.setBenefitList(builder, source, activity);
            builder.setTitle(R.string.schedule_post_for_later);
            DialogFragment promptDialog = builder.build();
            // For a non-AppCompatActivity nothing is shown and no finished broadcast is sent.
            if (activity instanceof AppCompatActivity) {
                promptDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
            }
        } else if (source.equals("epidemicEvneVia")) {
            // Without params, or for a non-AppCompatActivity, nothing is shown.
            if (params.isPresent()) {
                EpidemicTrack musicItem = (EpidemicTrack) params.get().getSerializable("com.fenlalio.android.musicItem");
                if (activity instanceof AppCompatActivity) {

                    AlertBuilder builder = upsellUiProvider.createUpsellDialog(activity, source);
                    builder.setTitle(R.string.es_premium_track_upsell_title);
                    builder.setMessage(R.string.es_premium_track_upsell_message);
                    DialogFragment promptDialog = builder.build();

                    FragmentManager fm = activity.getSupportFragmentManager();
                    promptDialog.show(fm, null);
                    // show() only commits the transaction. Running it now creates the dialog, so
                    // getDialog() below returns it and its ViewStub can be inflated.
                    fm.executePendingTransactions();

                    Dialog dialog = promptDialog.getDialog();
                    ViewStub contentViewStub = dialog.findViewById(R.id.content_view);
                    // The layout must be set before inflate(), and a ViewStub can be inflated only
                    // once.
                    contentViewStub.setLayoutResource(R.layout.premium_upsell_music_preview);
                    View inflated = contentViewStub.inflate();

                    ESPremiumUpsellTrackView trackView  = inflated.findViewById(R.id.es_upsell_track_view);
                    trackView.setMusicItem(musicItem);

                    GradientDrawable gd = new GradientDrawable();
                    int platinum = AppState.instance.appContext.getColor(R.color.riplPlatinum);
                    int white = AppState.instance.appContext.getColor(R.color.riplWhite);
                    // The corner radius is 5 dp converted to pixels. The stroke width of 1 is in
                    // raw pixels.
                    float rounding = AppHelpers.dpToPx(5);
                    gd.setColor(white);
                    gd.setStroke(1, platinum);
                    gd.setCornerRadius(rounding);

                    inflated.setBackground(gd);
                    inflated.setPadding(0,0,0,0);
                }
            }
        } else {
            if (source.equals("urlOrNotification")) {
                // A pro user arriving from a link or notification goes to the upgrade screen
                // instead of the tier picker. The new Intent needs the flag again.
                if (SessionManager.getInstance().hasProOrPreview()) {
                    intent = new Intent(activity, TierUpgradeUpsellActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                intent.putExtra("upsellSource", "urlOrNotification");
                // With a request code of -1, no result is delivered back to onActivityResult.
                activity.startActivityForResult(intent, -1);
            } else {
                intent.putExtra("upsellSource", source);
                intent.putExtra("defaultSelectedTier", ProductCatalog.BASE_TIER);
                activity.startActivityForResult(intent, ("urlOrNotification".equals(source)) ? 8085 : -1);
            }

        }
    }

    /**
     * Needs a non-null productDetails whose h list has a non-null first entry. An empty list
     * throws IndexOutOfBoundsException. A null list or entry only logs the missing-details event.
     * In every case that returns normally, the warmup-accepted events at the end are logged.
     */
    public void startBillingFlow(FragmentActivity activity, l4.f_2 productDetails) {
        PurchaseManager purchaseManager = AppState.instance.getMixModel();

        Purchase oldPurchase = purchaseManager.pendingPurchase;
        l4.f_2.d offer = null;

        if (productDetails != null && productDetails.h != null) {
            offer = (l4.f_2.d) productDetails.h.get(0);
        }
        if (offer == null) {
            AnalyticsTracker postModel = AppState.instance.getPostModel();
            JSONObject missingParams = new JSONObject();
            if (productDetails != null) {
                AnalyticsTracker.putIfNotNull("productSku", productDetails.c, missingParams);
            }
            postModel.logEventWithProperties("inAppPurchaseLaunchBillingFlowMissingProductDetails", missingParams);
        } else {
            l4.e_2 billingFlowParams;
            String offerToken = offer.a;
            l4.e_2.b_2.a_2 productDetailsParamsBuilder = new l4.e_2.b_2.a_2();
            productDetailsParamsBuilder.a = productDetails;

            // Take the one-time purchase offer token when there is one
            if (productDetails.a() != null) {
                String offerToken2 = productDetails.a().a;
                if (offerToken2 != null) {
                    productDetailsParamsBuilder.b = offerToken2;
                }
            }

            // An empty token from the first entry throws before anything is launched. Otherwise it
            // is the token set on the params.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            productDetailsParamsBuilder.b = offerToken;

            l4.f_2 paramsProductDetails = productDetailsParamsBuilder.a;
            if (paramsProductDetails == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            if (paramsProductDetails.h != null && offerToken == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
            l4.e_2.b_2 productDetailsParams = new l4.e_2.b_2(productDetailsParamsBuilder);

            ArrayList productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(productDetailsParams);

            // With a pending purchase, the flow carries that purchase's token as the one being
            // replaced. An empty token makes both flags false and throws at 263.
            if (oldPurchase != null) {
                // Build the billing flow params with the old SKU.
                String purchaseToken = oldPurchase.b();

                boolean onetimePurchaseOfferTokenSpecified = !TextUtils.isEmpty(purchaseToken) || !TextUtils.isEmpty(null);
                boolean subsOfferTokenSpecified = !TextUtils.isEmpty(null);
                if (onetimePurchaseOfferTokenSpecified && subsOfferTokenSpecified) {
                    throw new IllegalArgumentException(
                            "Please provide Old SKU purchase information(token/id) or "
                                    + "original external transaction id, not both.");
                } else if (!onetimePurchaseOfferTokenSpecified && !subsOfferTokenSpecified) {
                    throw new IllegalArgumentException(
                            "Old SKU purchase information(token/id) or original external "
                                    + "transaction id must be provided.");
                }

                l4.e_2.c_2 subscriptionUpdateParams = new l4.e_2.c_2();
                subscriptionUpdateParams.a = purchaseToken;
                subscriptionUpdateParams.c = 1;
                subscriptionUpdateParams.b = null;

                l4.e_2.a_2 newBuilder = new l4.e_2.a_2();
                newBuilder.a = new ArrayList<>(productDetailsParamsList);
                l4.e_2.c_2.a_2 updateParamsBuilder = new l4.e_2.c_2.a_2();
                updateParamsBuilder.a = subscriptionUpdateParams.a;
                updateParamsBuilder.d = subscriptionUpdateParams.c;
                updateParamsBuilder.b = subscriptionUpdateParams.b;
                newBuilder.b = updateParamsBuilder;

                billingFlowParams = newBuilder.a();
            } else {
                l4.e_2.a_2 newBuilder = new l4.e_2.a_2();
                newBuilder.a = new ArrayList<>(productDetailsParamsList);
                billingFlowParams = newBuilder.a();
            }

            // Held weakly so the flow callback does not keep the activity reachable.
            WeakReference activityRef = new WeakReference<>(activity);
            MultiCallbackAdapter flowRuntime = new MultiCallbackAdapter(activityRef, billingFlowParams);

            Context context = AppState.instance.appContext;

            l4.c_2 billingClient = purchaseManager.billingClient;
            if (billingClient != null) {
                billingClient.O();
            }

            a1.v_2 clientConfig = new a1.v_2();

            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Every billing flow builds a fresh client and stores it on purchaseManager. A null
            // context throws after O() has run on the old client, which stays stored.
            l4.c_2 newClient = new l4.c_2(clientConfig, context, purchaseManager);
            purchaseManager.billingClient = newClient;

            newClient.W(new BillingFlowLauncher(purchaseManager, flowRuntime));
        }

        // Logged on every call, including when no flow was launched. begin_checkout goes to
        // Firebase with an empty bundle.
        AnalyticsTracker configurationProvider = AppState.instance.getPostModel();
        String sourcePage = this.upsellSource;
        JSONObject params = new JSONObject();
        if (productDetails != null) {
            String productSku = productDetails.c;
            AnalyticsTracker.putIfNotNull("productSku", productSku, params);
        }

        AnalyticsTracker.putIfNotNull("sourcePage", sourcePage, params);

        configurationProvider.logEventWithProperties("inAppPurchaseWarmupAccepted", params);
        Bundle bundle = new Bundle();
        configurationProvider.firebaseAnalytics.logEvent("begin_checkout", bundle);
    }

    /**
     * Receivers get purchaseRegistrarDeclined first, then purchaseRegistrarFinished, both carrying
     * the same source.
     */
    public void notifyDeclined() {
        Intent declinedIntent = new Intent("purchaseRegistrarDeclined");
        declinedIntent.putExtra("upsellSource", this.upsellSource);
        EventCenter.sendBroadcast(declinedIntent);

        this.notifyRegistrarFinished();

        EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", this.upsellSource, "inAppPurchaseWarmupDeclined");
    }

    public void notifyRegistrarFinished() {
        Intent finishedIntent = new Intent("purchaseRegistrarFinished");
        finishedIntent.putExtra("upsellSource", this.upsellSource);
        EventCenter.sendBroadcast(finishedIntent);
    }

    /**
     * Does nothing without a pending purchase. An empty orderId is passed as null, so
     * recordPurchase skips the duplicate check and sends. The product ID is the purchase's first
     * entry.
     */
    public void resumePendingPurchase() {
        boolean hasPendingPurchase = AppState.instance.getMixModel().pendingPurchase != null;
        if (hasPendingPurchase) {
            if (SessionManager.getInstance().isLoggedIn()) {
                awaitingReceipt = false;
                Purchase purchase = AppState.instance.getMixModel().pendingPurchase;
                String orderId = purchase.c.optString("orderId");
                String purchaseToken = purchase.b();
                String productId = (String) purchase.a().get(0);

                recordPurchase(TextUtils.isEmpty(orderId) ? null : orderId, purchaseToken, productId);
            } else {
                // The purchase is recorded once the user has logged in
                awaitingReceipt = true;
            }
        }
    }
}
