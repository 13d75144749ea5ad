/*
 * Runs the in-app purchase flow, from the first upsell prompt to reporting a purchase to the
 * server. startUpsell decides whether to make an offer, logs the funnel start, and then shows a
 * dialog or opens a tier screen depending on the source page; it remembers that source for later
 * events. startBillingFlow replaces the purchase manager's billing client with a new one and
 * launches the store flow once that client connects. recordPurchase hands a purchase to
 * SubscriptionUpdater unless its order was already synced. notifyDeclined and
 * notifyRegistrarFinished broadcast the outcome tagged with the stored source, and
 * resumePendingPurchase either records a held purchase or defers it until login.
 */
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

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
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

final public class UpsellManager {

    /**
     * Set when a pending purchase exists but no one is logged in; cleared when
     * resumePendingPurchase records the purchase.
     */
    public boolean awaitingReceipt = false;
    /**
     * The last source passed to startUpsell. Later broadcasts and analytics events are tagged with
     * it, so it is null until the first upsell.
     */
    public String upsellSource;

    public UpsellManager() {
        AppState.instance.getMixModel();
    }

    public static void recordPurchase(String orderId, String purchaseToken, String productId) {
        // Used only when the check below passes. A null product id skips everything, and a null
        // order id is always sent because it cannot equal the stored one. For example, after order
        // "A" has synced, "A" again is skipped but "B" is sent.
        SubscriptionUpdater updater = new SubscriptionUpdater();

        // If the purchase order ID from the listener was successfully processed by server, there is no need to synch with server again
        if (productId != null && (orderId == null || !orderId.equals(SharedPrefs.getString("lastPurchasedOrderId", "")))) {
            // The product id is saved before the server call, so it stays saved even if the update
            // later fails.
            SharedPrefs.putString2("lastPurchasedProductId", productId);

            Date date = new Date();
            long timestamp = date.getTime();

            // This timestamp marks a receipt that still needs syncing. SubscriptionUpdater removes
            // it only on success, so it stays set after a failed update.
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
        // Stored first, so even the early return below broadcasts with this source.
        this.upsellSource = source;

        // A pro user only gets the upsell from a notification, from the side menu upgrade,
        // or on the base tier for a feature that needs a higher tier; otherwise show a toast
        if (SessionManager.getInstance().isPro()
                && !source.equals("urlOrNotification")
                && !("sideMenu".equals(source) && SessionManager.getInstance().isUpgradeAvailable())) {
            // Checks whether any tracked feature name matches the source, using SkuMatcher.
            boolean isFeatureSKU = AnalyticsTracker.trackedFeatureNames.stream()
                    .anyMatch(new SkuMatcher(source));
            boolean isBaseTier = SessionManager.getInstance().isBaseTier();
            // A base-tier pro user coming from a tracked feature still gets the offer; a premium
            // user from the same feature only gets a toast.
            boolean displayNoOffers = !(isBaseTier && isFeatureSKU);

            if (displayNoOffers) {
                if ("upsellAfterLogin".equals(source)) {
                    // no toast right after login
                } else if (AppState.instance.getPageModel().isDefaultProductAvailable()) {
                    // This toast is shown when the default product is loaded; otherwise the
                    // products-unavailable toast is shown.
                    Toast.makeText(AppState.instance.displayContext, R.string.already_purchased_pro_text, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AppState.instance.displayContext, R.string.products_unavailable_error_text, Toast.LENGTH_LONG).show();
                }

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
        // The funnel start is logged with the source before any UI appears.
        startedTracker.logEventWithProperties("inAppPurchaseStarted", startedParams);

        NamedUserSync namedUserSync = NamedUserSync.getInstance();
        TagEditor tagEditor = namedUserSync.editTags();
        // Tags the named user as having started a purchase, applies the tag, and records a
        // matching custom event.
        tagEditor.addTag("accountStatus", "inAppPurchaseStartedTag", true);
        tagEditor.apply();
        namedUserSync.addEvent(CustomEvent.newBuilder("in_app_purchase_started_event").build());

        // Display upsell UI
        UpsellDialogs upsellUiProvider = new UpsellDialogs();

        // Logged as the warmup product even when a dialog follows instead of the tier screen.
        String defaultProductSku = AppState.instance.getPageModel().getDefaultProductId();
        AnalyticsTracker displayedTracker = AppState.instance.getPostModel();
        JSONObject displayedParams = new JSONObject();
        AnalyticsTracker.putIfNotNull("productSku", defaultProductSku, displayedParams);
        AnalyticsTracker.putIfNotNull("sourcePage", source, displayedParams);
        displayedTracker.logEventWithProperties("inAppPurchaseWarmupDisplayed", displayedParams);

        Intent intent = new Intent(activity, TierUpsellActivity.class);
        // With CLEAR_TOP, an instance of the screen already in the task is brought forward and the
        // screens above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // either show a dialog or open the tier upsell screen depending on the source
        if (source.equals("addNewBusiness") || source.equals("createTeam")) {
            // addNewBusiness and createTeam build the same dialog and differ only in title and
            // benefit list.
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
            // Here the dialog is shown only when the activity is an AppCompatActivity; otherwise
            // nothing is displayed.
            if (activity instanceof AppCompatActivity) {
                promptDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
            }
        } else if (source.equals("epidemicEvneVia")) {
            // With no params, or an activity that is not an AppCompatActivity, this source shows
            // nothing.
            if (params.isPresent()) {
                // The track is read from the bundle as a Serializable stored under the music item
                // key.
                EpidemicTrack musicItem = (EpidemicTrack) params.get().getSerializable("com.fenlalio.android.musicItem");
                if (activity instanceof AppCompatActivity) {

                    AlertBuilder builder = upsellUiProvider.createUpsellDialog(activity, source);
                    builder.setTitle(R.string.es_premium_track_upsell_title);
                    builder.setMessage(R.string.es_premium_track_upsell_message);
                    DialogFragment promptDialog = builder.build();

                    FragmentManager fm = activity.getSupportFragmentManager();
                    promptDialog.show(fm, null);
                    // Running the pending transaction now makes the show take effect at once, so
                    // getDialog() below returns the created dialog and its views can be looked up.
                    fm.executePendingTransactions();

                    Dialog dialog = promptDialog.getDialog();
                    // The dialog layout must contain a ViewStub with this id. The stub is replaced
                    // by the music preview layout, which must contain the track view.
                    ViewStub contentViewStub = dialog.findViewById(R.id.content_view);
                    contentViewStub.setLayoutResource(R.layout.premium_upsell_music_preview);
                    View inflated = contentViewStub.inflate();

                    ESPremiumUpsellTrackView trackView  = inflated.findViewById(R.id.es_upsell_track_view);
                    trackView.setMusicItem(musicItem);

                    // The preview gets a white fill, a 1-pixel platinum border and corners of 5 dp
                    // converted to pixels.
                    GradientDrawable gd = new GradientDrawable();
                    int platinum = AppState.instance.appContext.getColor(R.color.riplPlatinum);
                    int white = AppState.instance.appContext.getColor(R.color.riplWhite);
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
                // A pro user arriving from a link or notification is sent to the upgrade screen
                // instead of the tier selection screen.
                if (SessionManager.getInstance().isPro()) {
                    intent = new Intent(activity, TierUpgradeUpsellActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                intent.putExtra("upsellSource", "urlOrNotification");
                // A request code of -1 means no result is delivered back.
                activity.startActivityForResult(intent, -1);
            } else {
                intent.putExtra("upsellSource", source);
                // Every other source opens the tier screen with the base tier preselected.
                intent.putExtra("defaultSelectedTier", ProductCatalog.BASE_TIER);
                // In this branch the source is never "urlOrNotification", so the request code here
                // is -1.
                activity.startActivityForResult(intent, ("urlOrNotification".equals(source)) ? 8085 : -1);
            }

        }
    }

    /**
     * Needs a non-null productDetails whose offer list has a non-null first entry. An empty list
     * throws IndexOutOfBoundsException. A null list or entry only logs the missing-details event.
     * In every case that returns normally, the warmup-accepted events at the end are logged.
     */
    public void startBillingFlow(FragmentActivity activity, ProductDetails productDetails) {
        // The purchase manager owns the billing client and the pending purchase, and this method
        // replaces its client.
        PurchaseManager purchaseManager = AppState.instance.getMixModel();

        // If a purchase is pending, the new flow replaces that subscription.
        Purchase oldPurchase = purchaseManager.pendingPurchase;
        ProductDetails.SubscriptionOfferDetails offer = null;

        if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null) {
            // Only the first offer is used; any later offers are ignored.
            offer = productDetails.getSubscriptionOfferDetails().get(0);
        }
        if (offer == null) {
            AnalyticsTracker postModel = AppState.instance.getPostModel();
            JSONObject missingParams = new JSONObject();
            if (productDetails != null) {
                AnalyticsTracker.putIfNotNull("productSku", productDetails.getProductId(), missingParams);
            }
            // The event includes the product id only when a details object exists.
            postModel.logEventWithProperties("inAppPurchaseLaunchBillingFlowMissingProductDetails", missingParams);
        } else {
            BillingFlowParams billingFlowParams;
            String offerToken = offer.getOfferToken();
            // The token of the first offer entry is the one set on the params.
            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).setOfferToken(offerToken).build();

            ArrayList productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(productDetailsParams);

            // With a pending purchase, the flow carries that purchase's token as the one being
            // replaced. An empty token makes build() throw.
            if (oldPurchase != null) {
                // Build the billing flow params with the old SKU.
                String purchaseToken = oldPurchase.getPurchaseToken();

                // The replacement mode is passed as the raw value 1.
                BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchaseToken).setSubscriptionReplacementMode(1).build();

                billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                        .setSubscriptionUpdateParams(subscriptionUpdateParams).build();
            } else {
                billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            }

            // The weak reference means the adapter does not keep the activity from being collected
            // while the connection is pending.
            WeakReference activityRef = new WeakReference<>(activity);
            MultiCallbackAdapter flowRuntime = new MultiCallbackAdapter(activityRef, billingFlowParams);

            Context context = AppState.instance.appContext;

            BillingClient billingClient = purchaseManager.billingClient;
            if (billingClient != null) {
                // The old client's connection is closed before a new client takes its place.
                billingClient.endConnection();
            }

            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            // Every billing flow builds a fresh client and stores it on purchaseManager. A null
            // context throws after endConnection() has run on the old client, which stays stored.
            BillingClient newClient = BillingClient.newBuilder(context).setListener(purchaseManager)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
            // The purchase manager is the client's purchase listener, so purchase updates from
            // this flow reach it. Pending purchases are enabled for one-time products.
            purchaseManager.billingClient = newClient;

            // BillingFlowLauncher receives the connection result together with the adapter that
            // holds the activity and the flow params.
            newClient.startConnection(new BillingFlowLauncher(purchaseManager, flowRuntime));
        }

        AnalyticsTracker configurationProvider = AppState.instance.getPostModel();
        String sourcePage = this.upsellSource;
        JSONObject params = new JSONObject();
        if (productDetails != null) {
            String productSku = productDetails.getProductId();
            AnalyticsTracker.putIfNotNull("productSku", productSku, params);
        }

        AnalyticsTracker.putIfNotNull("sourcePage", sourcePage, params);

        // Logged whether or not a flow was started, and tagged with the source of the last
        // startUpsell.
        configurationProvider.logEventWithProperties("inAppPurchaseWarmupAccepted", params);
        Bundle bundle = new Bundle();
        // The checkout event is sent with an empty bundle, so it carries no parameters.
        configurationProvider.firebaseAnalytics.logEvent("begin_checkout", bundle);
    }

    /**
     * The declined broadcast goes out first, then the finished broadcast, then the analytics
     * event; all three are tagged with the stored source.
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

    public void resumePendingPurchase() {
        // Nothing happens when no purchase is pending.
        boolean hasPendingPurchase = AppState.instance.getMixModel().pendingPurchase != null;
        if (hasPendingPurchase) {
            if (SessionManager.getInstance().isLoggedIn()) {
                awaitingReceipt = false;
                Purchase purchase = AppState.instance.getMixModel().pendingPurchase;
                String orderId = purchase.getOrderId();
                String purchaseToken = purchase.getPurchaseToken();
                // Only the purchase's first product is reported.
                String productId = (String) purchase.getProducts().get(0);

                // An empty or null order id is sent as null, which always passes recordPurchase's
                // already-synced check.
                recordPurchase(TextUtils.isEmpty(orderId) ? null : orderId, purchaseToken, productId);
            } else {
                // The purchase is recorded once the user has logged in
                awaitingReceipt = true;
            }
        }
    }
}
