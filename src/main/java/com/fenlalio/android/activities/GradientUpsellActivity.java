/*
 * Runs the upsell screen, where a plan sheet slides up over a fading overlay. A broadcast receiver
 * reacts to billing, payment and subscription events by switching the wait view, rebuilding the
 * plans or closing the screen. The Back button first slides the sheet away if it is fully shown,
 * and otherwise declines the upsell. refreshPlans shows an error state with a retry dialog when
 * billing is not ready, or resets the sheet when it is. The pending plan and SKU in the shared
 * upsell state are cleared on payment results, on decline and on destroy.
 */
package com.fenlalio.android.activities;

import app.designs.SessionManager;
import app.state.AppState;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OneShotPreDrawListener;

import com.fenlalio.android.R;
import com.fenlalio.android.views.StackedChoosePlanSection;
import com.fenlalio.android.views.WaitToInteractView;

import app.events.EventCenter;
import com.app.core.account.AccountManager;
import app.dialog.SingleButtonDialog;
import app.dialog.AlertBuilder;
import com.app.core.purchase.PriceFormatter;
import com.app.core.purchase.PurchaseWarmup;
import app.listeners.BaseActivity;
import com.app.core.activities.CloseClickListener;
import app.listeners.OverlayClickListener;
import com.app.core.activities.PlanReadyListener;
import com.app.core.activities.ShowPlanClickListener;
import com.app.core.services.Analytics;
import app.publish.AlertDialogs;
import com.app.core.util.DisplayUtils;
import app.ripl.helpers.AppHelpers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Owns the two animation flags that onBackPressed checks, so Back is ignored while either
 * animation runs.
 */
public class GradientUpsellActivity extends BaseActivity implements SessionManager {
    public View overlay;
    public WaitToInteractView waitView;
    public StackedChoosePlanSection planSection;
    public Button showPlanButton;
    public boolean overlayAnimating = false;
    public boolean sheetAnimating = false;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    public UpsellReceiver receiver = new UpsellReceiver(this);

    /**
     * Holds the activity weakly so a registered receiver does not keep a finished activity alive;
     * broadcasts that arrive after it has been collected are dropped.
     */
    public static class UpsellReceiver extends BroadcastReceiver {
        public final WeakReference<GradientUpsellActivity> activityRef;

        public UpsellReceiver(GradientUpsellActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GradientUpsellActivity activity = activityRef.get();
            if (activity != null) {
                // SKU details were loaded or failed to load
                if ("skuDetailsLoaded".equals(intent.getAction())
                        || "skuDetailsFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    // The skuDetails actions are registered only by the retry dialog in
                    // refreshPlans, so this branch runs after the user has asked for a billing
                    // restart.
                    activity.refreshPlans();
                } else if ("purchaseRegistrarPaymentSucceeded".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.VISIBLE);
                    // A successful payment keeps the wait view up until the subscription update
                    // reports back, but the pending plan and SKU are cleared at once.
                    clearPendingState();
                } else if ("purchaseRegistrarPaymentFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);
                    clearPendingState();
                } else if ("updateSubscriptionFinished".equals(intent.getAction())) {
                    // User is subscribed
                    if (SessionManager.getInstance().hasPaidSubscription()) {
                        activity.waitView.setVisibility(View.VISIBLE);
                        activity.finish();
                    } else {
                        activity.waitView.setVisibility(View.INVISIBLE);
                    }

                } else if ("updateSubscriptionFailed".equals(intent.getAction())) {
                    activity.waitView.setVisibility(View.INVISIBLE);

                    AlertDialogs.showAlert(activity, activity.getString(R.string.upsell_purchase_error_title),
                            activity.getString(R.string.upsell_update_subscription_error_message), activity.getString(R.string.ok_confirm), null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient_upsell);

        // Where the upsell was opened from
        String source = getIntent().getStringExtra("upsellSource");

        waitView = findViewById(R.id.upsell_wait_view);

        // Background view to handle fade
        overlay = findViewById(R.id.upsell_overlay);
        // The overlay starts disabled so its click handler cannot fire before the sheet is shown.
        overlay.setEnabled(false);
        overlay.setOnClickListener(new OverlayClickListener(this));

        // Set up our sheet
        planSection = findViewById(R.id.choose_plan_section);
        planSection.setDelegate(this);
        // Passes the source through unchanged; it may be null if the starting intent had no
        // upsellSource extra.
        planSection.setUpsellSource(source);

        showPlanButton = findViewById(R.id.show_choose_plan_button);
        PriceFormatter formatter = new PriceFormatter();
        showPlanButton.setText(formatter.getButtonTitle());
        showPlanButton.setOnClickListener(new ShowPlanClickListener(this));
        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Set up the titles
        TextView title = findViewById(R.id.upsell_title);
        // The title depends on whether the upsell state marks this offer as non-trial.
        title.setText(AppState.instance.getUpsellState().isNonTrial() ?
                AppState.instance.appContext.getString(R.string.gradient_upsell_non_trial_title_text) :
                AppState.instance.appContext.getString(R.string.gradient_upsell_title_text));
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        // Top and bottom get the same margin, 50 converted by AppHelpers.dpToPx.
        titleLayoutParams.topMargin = titleLayoutParams.bottomMargin = (int)AppHelpers.dpToPx(50f);
        title.setLayoutParams(titleLayoutParams);

        // The space is very limited on small screens, adjust the spacing if the screen size is below 600 dp
        float screenWidth = DisplayUtils.getScreenWidth(getWindowManager().getDefaultDisplay());
        float density = AppState.instance.appContext.getResources().getDisplayMetrics().density;
        // Width in pixels divided by density gives dp. For example, 1080 px at density 3.0 is 360
        // dp, which is under 600, so the logo's top margin is replaced with
        // upsell_vertical_spacing and the other margins are kept.
        if (screenWidth / density < 600) {
            ImageView riplLogo = findViewById(R.id.upsell_ripl_logo);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)riplLogo.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, (int) getResources().getDimension(R.dimen.upsell_vertical_spacing),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            riplLogo.requestLayout();
        }

        // Remember that the after-login upsell has been seen
        AppState.instance.appContext.getSharedPreferences("riplAndroid", 0).edit().putBoolean("userHasAlreadySeenAfterLoginUpsell", true).apply();

        EventCenter.registerReceiver(receiver, "updateSubscriptionFinished");
        EventCenter.registerReceiver(receiver, "updateSubscriptionFailed");
        EventCenter.registerReceiver(receiver, "purchaseRegistrarPaymentSucceeded");
        EventCenter.registerReceiver(receiver, "purchaseRegistrarPaymentFailed");

        // Defers sheet setup to PlanReadyListener until just before the first draw, when
        // planSection has a measured height.
        OneShotPreDrawListener.add(planSection, new PlanReadyListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including after a successful purchase or a decline that has
        // already cleared the state.
        clearPendingState();

        // Unregister the broadcast receiver
        EventCenter.unregisterReceiver(receiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the billing-not-ready dialog can appear again
        // each time.
        refreshPlans();
    }

    @Override
    public void onBackPressed() {
        // Don't do anything if waiting for animation to complete
        if (sheetAnimating || overlayAnimating) {
            return;
        }

        // An alpha of exactly 1 means the overlay finished fading in, so the sheet is showing. The
        // overlay is disabled before the sheet hides so it cannot take taps during the reverse
        // animation.
        if (overlay != null && overlay.getAlpha() == 1.0f) {
            overlay.setEnabled(false);
            animateSheet(true);
        } else {
            declineUpsell();
        }
    }

    /**
     * With reverse false, the sheet moves from its own height down to 0, sliding up into place,
     * while the overlay fades from 0 to 1. With reverse true, a sheet 800 px tall goes from 0 to
     * 800 and the overlay fades from 1 to 0. Both animators start together and use the default
     * duration.
     */
    public void animateSheet(boolean reverse) {
        int startValue = 0;
        int sheetEndValue = 0;
        float startAlpha = 0;
        float endAlpha = 0;
        if (!reverse) {
            startValue = planSection.getHeight();
            endAlpha = 1;
            startAlpha = 0;
        } else {
            sheetEndValue = planSection.getHeight();
            endAlpha = 0;
            startAlpha = 1;
        }

        // Sheet
        ObjectAnimator sheetAnimation = ObjectAnimator.ofFloat(planSection, "translationY", startValue, sheetEndValue);
        sheetAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                sheetAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sheetAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        sheetAnimation.setInterpolator(new DecelerateInterpolator());
        // Overlay
        ObjectAnimator overlayAnimation = ObjectAnimator.ofFloat(overlay, "alpha", startAlpha, endAlpha);
        overlayAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                overlayAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                overlayAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        sheetAnimation.start();
        overlayAnimation.start();
    }


    // Manage our state after we have the sku details
    public final void refreshPlans() {
        // When billing is not ready, the plan list, header and footer are hidden behind the error
        // view, and a retry dialog is shown.
        if (!AppState.instance.getUpsellState().isBillingReady()) {
            planSection.errorView.setVisibility(View.VISIBLE);
            planSection.plansView.setVisibility(View.GONE);
            planSection.headerView.setVisibility(View.GONE);
            planSection.footerView.setVisibility(View.GONE);
            AlertBuilder builder = new AlertBuilder(this);
            builder.title = getString(R.string.upsell_purchase_error_title);
            builder.message = getString(R.string.upsell_purchase_error_message);
            builder.confirmText = getString(R.string.retry_label_text);
            builder.listener = new SingleButtonDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    // Registers for the SKU results before restarting billing, so a quick result
                    // is not missed. Each retry registers again.
                    EventCenter.registerReceiver(receiver, "skuDetailsLoaded");
                    EventCenter.registerReceiver(receiver, "skuDetailsFailed");
                    AppState.instance.getBilling().restart();
                }

                @Override
                public void onCancel() {
                }
            };
            builder.build().show(getSupportFragmentManager(), null);
        } else {
            // When billing is ready, the sheet is rebuilt and laid out again, and
            // PlanReadyListener runs once more on the next pre-draw.
            planSection.resetView();
            planSection.requestLayout();

            OneShotPreDrawListener.add(planSection, new PlanReadyListener(this));
        }
    }

    public static final int DEFAULT_FLAG = 0;

    public final void declineUpsell() {
        PurchaseWarmup purchaseWarmup = AppState.instance.getPurchaseWarmup();
        // The warmup is reset before sourcePage is read, so the logged value is whatever the reset
        // leaves in place.
        purchaseWarmup.reset();

        Analytics analytics = AppState.instance.getPostModel();
        String sourcePage = purchaseWarmup.sourcePage;
        JSONObject properties = new JSONObject();
        analytics.putProperty(properties, "sourcePage", sourcePage);
        // Logs the decline with the source page, clears any pending purchase choice, then closes
        // the screen.
        analytics.trackEventWithProperties("inAppPurchaseWarmupDeclined", properties);

        clearPendingState();

        finish();
    }

    /**
     * Static so the receiver, which holds only a weak reference, can call it without the activity.
     */
    public static void clearPendingState() {
        AppState.instance.getUpsellState().pendingPlan = null;
        AppState.instance.getUpsellState().pendingSku = null;
    }
}
