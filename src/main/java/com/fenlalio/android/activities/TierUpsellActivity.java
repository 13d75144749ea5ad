/*
 * Shows a full-screen plan picker for buying a subscription tier and keeps the picked tier across
 * recreation. onCreate restores or receives the selected tier, sets the plan section to call back
 * accept, and registers SelectionReceiver. That receiver turns billing broadcasts into spinner
 * changes, error dialogs or finishing, and turns tier-selection broadcasts into a new selected
 * tier. onResume runs refreshPlans, which either shows a guarded retry dialog when products are
 * missing or refreshes the section. Leaving without buying goes through dismissWithoutPurchase.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.analytics.SharedPrefs;
import app.callback2.ResultConsumer;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.SingleButtonDialog;
import app.events.EventCenter;
import app.listeners.BaseActivity;
import app.listeners.NoOpActionCallback;
import com.android.billingclient.api.ProductDetails;
import app.publish.AlertDialogs;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.views.TopAndBottomChoosePlanSection;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;

public class TierUpsellActivity extends BaseActivity implements ResultConsumer {
    /**
     * Being static, it holds the activity only through a weak reference, and every action is
     * ignored once that reference returns null.
     */
    public static final class SelectionReceiver extends BroadcastReceiver {
        public final WeakReference<TierUpsellActivity> activityRef;

        public SelectionReceiver(TierUpsellActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            final TierUpsellActivity activity = activityRef.get();
            if (activity != null) {
                final String action = intent.getAction();
                if ("skuDetailsLoaded".equals(action) || "skuDetailsFailed".equals(action)) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    activity.refreshPlans();
                } else if ("purchaseRegistrarPaymentSucceeded".equals(action)) {
                    // On payment success the spinner stays up and the shared selection is cleared;
                    // the subscription-update broadcast that follows decides whether the screen
                    // finishes.
                    activity.waitView.setVisibility(View.VISIBLE);
                    AppState.instance.getPageModel().selectedTier = null;
                    AppState.instance.getPageModel().selectedProductId = null;
                } else if ("purchaseRegistrarPaymentFailed".equals(action)) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    AppState.instance.getPageModel().selectedTier = null;
                    AppState.instance.getPageModel().selectedProductId = null;
                    boolean showContactUsDialog = intent.getBooleanExtra("showContactUsDialog", false);

                    if (showContactUsDialog) {
                        final AlertBuilder dialog = new AlertBuilder(activity);

                        dialog.title = activity.getString(R.string.upsell_purchase_error_title);
                        dialog.message = activity.getString(R.string.purchase_error_restart_or_contact_message);
                        dialog.confirmText = activity.getString(R.string.ok_confirm);
                        dialog.listener = new NoOpActionCallback();
                        dialog.build().show(activity.getSupportFragmentManager(), null);
                    }
                } else if ("updateSubscriptionFinished".equals(action)) {
                    // The screen finishes only once the session reports a pro user; otherwise the
                    // spinner is hidden and the picker stays usable.
                    if (SessionManager.getInstance().isProUser()) {
                        activity.waitView.setVisibility(View.VISIBLE);
                        activity.finish();
                    } else {
                        activity.waitView.setVisibility(View.INVISIBLE);
                    }
                } else if ("updateSubscriptionFailed".equals(action)) {
                    activity.waitView.setVisibility(View.INVISIBLE);

                    AlertDialogs.showAlert(activity,
                            activity.getString(R.string.upsell_purchase_error_title),
                            activity.getString(R.string.upsell_update_subscription_error_message),
                            activity.getString(R.string.ok_confirm),
                            null);
                } else if ("tierSelectedEvent".equals(action)) {
                    // The tier arrives as a "selectedTier" extra, and an intent without extras is
                    // ignored. The field is updated as well as the section, so onSaveInstanceState
                    // keeps the tier across recreation.
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        activity.selectedTier = bundle.getString("selectedTier");
                        activity.planSection.setProductTier(activity.selectedTier);
                        activity.planSection.refresh();
                    }
                }
            }
        }
    }

    public TopAndBottomChoosePlanSection planSection;
    public WaitToInteractView waitView;

    /**
     * One receiver instance is made with the activity; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    public SelectionReceiver receiver = new SelectionReceiver(this);

    /**
     * onCreate overwrites this from saved state or from the intent extra, and either source gives
     * null when its key is absent.
     */
    public String selectedTier = "BASE";

    // Set while the retry dialog is showing so it is not shown twice.
    public boolean isRetryPending = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The current configuration is copied with fontScale forced to 1.0, so this screen's text
        // is sized as if the system font scale were default.
        Configuration configurationWithoutActiveDesign = new Configuration(newBase.getResources().getConfiguration());
        configurationWithoutActiveDesign.fontScale = 1.0f;
        applyOverrideConfiguration(configurationWithoutActiveDesign);
        super.attachBaseContext(newBase);
    }

    /**
     * Leaves without buying by resuming any pending purchase on the template model and then
     * finishing. Unlike the payment paths, it leaves the shared selected tier and product id as
     * they are.
     */
    public void dismissWithoutPurchase(@SuppressWarnings("unused") View source) {
        AppState.instance.getTemplateModel().resumePendingPurchase();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tier_upsell);

        String upsellSource = getIntent().getStringExtra("upsellSource");

        // A recreated activity keeps the tier the user last picked; a fresh start uses the
        // caller's default.
        if (savedInstanceState != null) {
            this.selectedTier = savedInstanceState.getString("savedSelectedTier");
        } else {
            this.selectedTier = getIntent().getStringExtra("defaultSelectedTier");
        }

        waitView = findViewById(R.id.upsell_wait_view);

        planSection = findViewById(R.id.choose_plan_section);
        planSection.setPurchaseDelegate(this);
        planSection.setUpsellSource(upsellSource);
        planSection.setProductTier(this.selectedTier);

        // Uses the same preference key as the tier-upgrade screen, so either screen marks the
        // after-login upsell as seen.
        SharedPrefs.putBoolean2("userHasAlreadySeenAfterLoginUpsell", true);

        // Product-detail actions are registered later, and only by the retry dialog in
        // refreshPlans.
        EventCenter.registerReceiver(receiver, "updateSubscriptionFinished");
        EventCenter.registerReceiver(receiver, "updateSubscriptionFailed");
        EventCenter.registerReceiver(receiver, "purchaseRegistrarPaymentSucceeded");
        EventCenter.registerReceiver(receiver, "purchaseRegistrarPaymentFailed");
        EventCenter.registerReceiver(receiver, "tierSelectedEvent");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(receiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPlans();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saved so that a tier chosen through tierSelectedEvent survives recreation; onCreate
        // reads it back.
        outState.putString("savedSelectedTier", selectedTier);
        super.onSaveInstanceState(outState);
    }

    public final void refreshPlans() {
        // The dialog callbacks reach the activity through this weak reference to clear
        // isRetryPending, and skip that step if it has been collected.
        final WeakReference<TierUpsellActivity> pendingDismiss = new WeakReference<>(this);
        // The flag stops repeated onResume calls from stacking retry dialogs, and it is cleared on
        // confirm or cancel. When the product is available, or a retry is already pending, the
        // section is just refreshed.
        if (!AppState.instance.getPageModel().isDefaultProductAvailable() && !isRetryPending) {
            isRetryPending = true;
            TopAndBottomChoosePlanSection section = this.planSection;
            section.waitView.setVisibility(View.VISIBLE);
            section.optionsGroup.setVisibility(View.GONE);
            section.underButtonText.setVisibility(View.GONE);
            section.purchaseButton.setVisibility(View.GONE);

            AlertBuilder dialog = new AlertBuilder(this);
            dialog.title = getString(R.string.upsell_purchase_error_title);
            dialog.message = getString(R.string.upsell_purchase_error_message);
            dialog.confirmText = getString(R.string.retry_label_text);
            dialog.listener = new SingleButtonDialog.ActionListener() {
                @Override
                public final void onConfirm() {
                    // Retry listens for product-detail results; either outcome makes the receiver
                    // hide the spinner and call refreshPlans again.
                    EventCenter.registerReceiver(receiver, "skuDetailsLoaded");
                    EventCenter.registerReceiver(receiver, "skuDetailsFailed");
                    AppState.instance.getMixModel().refreshProducts();
                    TierUpsellActivity strongRef = pendingDismiss.get();
                    if (strongRef != null) {
                        strongRef.isRetryPending = false;
                    }
                }

                @Override
                public final void onCancel() {
                    TierUpsellActivity strongRef = pendingDismiss.get();
                    if (strongRef != null) {
                        strongRef.isRetryPending = false;
                    }
                }
            };
            dialog.build().show(getSupportFragmentManager(), null);
        } else {
            planSection.refresh();
            planSection.requestLayout();
        }
    }

    @Override
    public final void accept(ProductDetails product) {
        // The plan section calls this with the product the user picked. The wait view stays up
        // until a payment or subscription broadcast hides it or finishes the screen.
        waitView.setVisibility(View.VISIBLE);
        AppState.instance.getTemplateModel().startBillingFlow(this, product);
    }
}
