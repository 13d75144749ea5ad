/*
 * Shows a plan panel that slides up over a dimmed overlay so an existing subscriber can move to
 * another tier. onCreate picks the tier from the intent source and the account, registers
 * statusReceiver for billing broadcasts, and onResume calls refreshPlans. refreshPlans either
 * offers a retry dialog when products are missing or refreshes the section and slides the panel
 * in. A chosen product comes back through accept, which starts the billing flow; payment and
 * subscription-update broadcasts then drive the wait view, the error dialogs and the success
 * dialog. Leaving goes through onBackPressed or animatePanel, which resume any pending purchase
 * and clear the shared selected tier and product id.
 */
package com.fenlalio.android.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.analytics.SharedPrefs;
import app.billing.UpsellDialogs;
import app.callback2.ResultConsumer;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.ProUpsellHelper;
import app.dialog.SingleButtonDialog;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.listeners.BaseActivity;
import app.listeners.EmptyCallback2;
import app.listeners.TierUpgradeClickListener;
import app.listeners.TierUpgradeDialogListener;
import com.android.billingclient.api.ProductDetails;
import app.publish.AlertDialogs;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.views.StackedChoosePlanSection;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;

public class TierUpgradeUpsellActivity extends BaseActivity implements ResultConsumer {
    public static final int DEFAULT_FLAG = 0;

    public StackedChoosePlanSection upgradePlanSection;
    public WaitToInteractView waitView;
    public View overlayView;

    /**
     * The two animating flags are set by the animator listeners in animatePanel, and onBackPressed
     * ignores presses while either animation is running.
     */
    public boolean isOverlayAnimating = false;
    public boolean isSlideAnimating = false;
    /**
     * Starts true before the panel has slid in, so the first refreshPlans with products available
     * runs animatePanel(false). When that slide ends the flag is false. It becomes true again only
     * when the slide-out ends, just before the activity finishes.
     */
    public boolean isPanelShown = true;

    /**
     * Set in onCreate when upsellSource is "urlOrNotification"; it picks which success message
     * updateSubscriptionFinished shows.
     */
    public boolean fromNotification = false;

    /**
     * Set only by the payment-succeeded broadcast, so a subscription-update broadcast shows the
     * success dialog only after a payment went through while this activity was alive.
     */
    public boolean purchaseSucceeded = false;

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        // Callbacks read the activity through this reference and skip all work when get() returns
        // null.
        public final WeakReference<TierUpgradeUpsellActivity> activityRef = new WeakReference<>(TierUpgradeUpsellActivity.this);

        @Override
        public final void onReceive(Context context, Intent intent) {
            final TierUpgradeUpsellActivity activity = activityRef.get();
            if (activity != null) {
                // Product-detail broadcasts are registered only by the retry dialog in
                // refreshPlans. Either outcome hides the spinner and runs refreshPlans again,
                // which shows the retry dialog again if the default product is still unavailable.
                if ("skuDetailsLoaded".equals(intent.getAction()) || "skuDetailsFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    activity.refreshPlans();
                } else if ("purchaseRegistrarPaymentSucceeded".equals(intent.getAction())) {
                    // The wait view stays visible after payment, because the subscription update
                    // that follows ends the flow through updateSubscriptionFinished or
                    // updateSubscriptionFailed.
                    purchaseSucceeded = true;
                    activity.waitView.setVisibility(View.VISIBLE);
                    clearPurchaseState();
                } else if ("purchaseRegistrarPaymentFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    clearPurchaseState();
                    // The contact dialog appears only when the sender sets this extra to true;
                    // otherwise a failure just hides the spinner and clears the selection.
                    boolean showContactUsDialog = intent.getBooleanExtra("showContactUsDialog", false);

                    if (showContactUsDialog) {
                        final AlertBuilder dialog = new AlertBuilder(activity);

                        dialog.title = activity.getString(R.string.upsell_purchase_error_title);
                        dialog.message = activity.getString(R.string.purchase_error_restart_or_contact_message);
                        dialog.confirmText = activity.getString(R.string.ok_confirm);
                        dialog.listener = new EmptyCallback2();
                        dialog.build().show(activity.getSupportFragmentManager(), null);
                    }
                } else if ("updateSubscriptionFinished".equals(intent.getAction())) {
                    // Both conditions must hold: the session must report a pro user and a payment
                    // must have succeeded here. Otherwise the spinner is hidden and the panel
                    // stays usable.
                    if (SessionManager.getInstance().isProUser() && purchaseSucceeded) {
                        final TierUpgradeDialogListener listener = new TierUpgradeDialogListener(activity);
                        // The plan section is hidden so it cannot be used again behind the success
                        // dialog.
                        activity.upgradePlanSection.setVisibility(View.GONE);

                        // From a link or notification the message names the yearly or monthly plan
                        // now subscribed; from any other source a general tier-upgrade message is
                        // shown.
                        if (!activity.fromNotification) {
                            UpsellDialogs.showUpgradeSuccess(activity, listener, activity.getString(R.string.up_tier_success_message));
                        } else {
                            UpsellDialogs.showUpgradeSuccess(activity, listener, (ProUpsellHelper.isYearlySubscribed())
                                    ? activity.getString(R.string.subscribed_to_yearly_message)
                                    : activity.getString(R.string.subscribed_to_monthly_message));
                        }
                    } else {
                        activity.waitView.setVisibility(View.INVISIBLE);
                    }
                } else if ("updateSubscriptionFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);

                    AlertDialogs.showAlert(activity,
                            activity.getString(R.string.upsell_purchase_error_title),
                            activity.getString(R.string.upsell_update_subscription_error_message),
                            activity.getString(R.string.ok_confirm),
                            null);
                }
            }
        }

    };

    /**
     * Resets the tier and product id kept on the shared page model. It is called on both payment
     * results, on the exit paths in this class and in onDestroy, so a later upsell screen starts
     * with no selection.
     */
    public static void clearPurchaseState() {
        AppState.instance.getPageModel().selectedTier = null;
        AppState.instance.getPageModel().selectedProductId = null;
    }

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 for both transitions removes the window animation, so the panel slide in
        // animatePanel is the only visible exit motion.
        overridePendingTransition(0, 0);
    }

    // With true the plan section slides down and the overlay fades out, then the activity finishes;
    // with false the section slides up into place and the overlay fades in.
    public final void animatePanel(final boolean show) {
        // The height is read at call time, so the panel must already be laid out. For a 600 px
        // panel, show=false moves translationY from 600 to 0 while alpha goes from 0 to 1.
        final int height = upgradePlanSection.getHeight();
        final int src = show ? 0 : height;
        final int dest = show ? height : 0;
        final float startAlpha = show ? 1.0f : 0.0f;
        final float endAlpha = show ? 0.0f : 1.0f;

        final ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(upgradePlanSection, "translationY", src, dest);
        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                isSlideAnimating = false;
                // isPanelShown takes the value of show. After the slide-out (show=true) the
                // activity resumes any pending purchase, clears the selection and finishes; after
                // the slide-in the flag is false and nothing else happens.
                isPanelShown = show;
                if (isPanelShown) {
                    AppState.instance.getTemplateModel().resumePendingPurchase();
                    clearPurchaseState();
                    finish();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                isSlideAnimating = true;
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });
        panelAnimator.setInterpolator(new DecelerateInterpolator());

        final ObjectAnimator overlayAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", startAlpha, endAlpha);
        overlayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                TierUpgradeUpsellActivity.this.isOverlayAnimating = false;
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                TierUpgradeUpsellActivity.this.isOverlayAnimating = true;
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {

            }
        });

        // Both animators start together with their default durations, and only the end of the
        // panel animator can finish the activity.
        panelAnimator.start();
        overlayAnimator.start();
    }

    public final void refreshPlans() {
        // Without the default product, the section's options, note and button are hidden behind
        // its own spinner and a retry dialog is shown. Retry registers for product-detail
        // broadcasts and asks the mix model to reload products; the result comes back through
        // statusReceiver.
        if (!AppState.instance.getPageModel().isDefaultProductAvailable()) {
            upgradePlanSection.waitView.setVisibility(View.VISIBLE);
            upgradePlanSection.optionsGroup.setVisibility(View.GONE);
            upgradePlanSection.underButtonText.setVisibility(View.GONE);
            upgradePlanSection.purchaseButton.setVisibility(View.GONE);

            AlertBuilder dialog = new AlertBuilder(this);
            dialog.title = getString(R.string.upsell_purchase_error_title);
            dialog.message = getString(R.string.upsell_purchase_error_message);
            dialog.confirmText = getString(R.string.retry_label_text);
            dialog.listener = new SingleButtonDialog.ActionListener() {
                @Override
                public final void onConfirm() {
                    EventCenter.registerReceiver(statusReceiver, "skuDetailsLoaded");
                    EventCenter.registerReceiver(statusReceiver, "skuDetailsFailed");
                    AppState.instance.getMixModel().refreshProducts();
                }

                @Override
                public final void onCancel() {

                }
            };
            dialog.build().show(getSupportFragmentManager(), null);
        } else {
            // The overlay is enabled again because onBackPressed disables it before sliding out.
            // The slide-in runs only while isPanelShown is true, so a later onResume refreshes the
            // content without animating again.
            upgradePlanSection.refresh();
            upgradePlanSection.requestLayout();

            overlayView.setEnabled(true);
            if (isPanelShown) {
                animatePanel(false);
            }
        }
    }

    @Override
    public final void accept(ProductDetails product) {
        // Called by the plan section, which gets this activity as its delegate in onCreate, with
        // the product the user picked. The wait view covers the screen until a payment or
        // subscription broadcast hides it.
        waitView.setVisibility(View.VISIBLE);
        AppState.instance.getTemplateModel().startBillingFlow(this, product);
    }

    @Override
    public final void onBackPressed() {
        // Presses during either animation are ignored. When the overlay is fully opaque the panel
        // is on screen, so it slides out and the activity finishes when the slide ends. Otherwise,
        // for example before the first slide-in, the activity resumes any pending purchase and
        // exits at once.
        if (!isSlideAnimating && !isOverlayAnimating) {
            if (overlayView != null && overlayView.getAlpha() == 1.0f) {
                overlayView.setEnabled(false);
                animatePanel(true);
            } else {
                AppState.instance.getTemplateModel().resumePendingPurchase();
                clearPurchaseState();
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tier_upgrade_upsell);

        String upsellSource = getIntent().getStringExtra("upsellSource");

        waitView = findViewById(R.id.upsell_wait_view);

        overlayView = findViewById(R.id.upsell_overlay);
        overlayView.setEnabled(true);
        overlayView.setOnClickListener(new TierUpgradeClickListener(this));

        upgradePlanSection = findViewById(R.id.choose_plan_section);
        upgradePlanSection.setDelegate(this);
        upgradePlanSection.setUpsellSource(upsellSource);

        // Only the link or notification source looks at the account's current tier. BASE, PREMIUM
        // and LEGACY are passed through and hideUnavailableOption is called. Any other tier value,
        // and every other source, gets PREMIUM without that call.
        if ("urlOrNotification".equals(upsellSource)) {
            // The session must have a current business here, because its productTier is read
            // directly.
            AccountInfo me = SessionManager.getInstance().currentBusiness;
            fromNotification = true;
            if ("BASE".equals(me.productTier)) {
                upgradePlanSection.setProductTier("BASE");
                upgradePlanSection.hideUnavailableOption();
            } else if ("PREMIUM".equals(me.productTier)) {
                upgradePlanSection.setProductTier("PREMIUM");
                upgradePlanSection.hideUnavailableOption();
            } else if ("LEGACY".equals(me.productTier)) {
                upgradePlanSection.setProductTier("LEGACY");
                upgradePlanSection.hideUnavailableOption();
            } else {
                upgradePlanSection.setProductTier("PREMIUM");
            }
        } else {
            upgradePlanSection.setProductTier("PREMIUM");
        }

        // Records that an upsell was shown, under the same preference key the other upsell screen
        // writes.
        SharedPrefs.putBoolean2("userHasAlreadySeenAfterLoginUpsell", true);

        // Payment and subscription broadcasts are registered for the activity's whole lifetime;
        // product-detail broadcasts are added only when the user retries in refreshPlans.
        EventCenter.registerReceiver(statusReceiver, "updateSubscriptionFinished");
        EventCenter.registerReceiver(statusReceiver, "updateSubscriptionFailed");
        EventCenter.registerReceiver(statusReceiver, "purchaseRegistrarPaymentSucceeded");
        EventCenter.registerReceiver(statusReceiver, "purchaseRegistrarPaymentFailed");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The selection is cleared here as well, so it does not outlive the screen however the
        // screen closes.
        clearPurchaseState();
        EventCenter.unregisterReceiver(statusReceiver);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate, which is when the panel
        // first slides in if products are available.
        refreshPlans();
    }
}
