/*
 * Handles the buttons of the on-hold subscription lockout dialog for
 * SubscriptionOnHoldLockoutActivity. Managing the subscription logs an event and opens the store's
 * subscriptions page. Refreshing logs an event, dismisses and drops the current dialog, shows the
 * progress bar, and asks SessionManager to refresh, hiding the bar when its listener fires.
 * Dismiss and cancel do nothing.
 */
package com.fenlalio.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.designs.SessionManager;
import app.analytics.AnalyticsTracker;
import app.dialog.LockoutDialog;

public final class SubscriptionOnHoldLockoutListener implements LockoutDialog.Listener {
    public final SubscriptionOnHoldLockoutActivity activity;

    public SubscriptionOnHoldLockoutListener(SubscriptionOnHoldLockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onManageSubscription() {
        new AnalyticsTracker().logEventToAllSdks("subscriptionOnHoldLockoutManageSubscriptionButtonTapped");
        // A VIEW intent with a web URI lets the system pick the app that handles the page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions"));
        activity.startActivity(intent);
    }

    @Override
    public final void onRefresh() {
        new AnalyticsTracker().logEventToAllSdks("subscriptionOnHoldLockoutRefreshButtonTapped");
        int defaultCode = SubscriptionOnHoldLockoutActivity.UNSET_CODE;
        DialogFragment lockoutDialog = activity.lockoutDialog;
        // The dialog is dismissed only if one is held, and the field is cleared afterwards so the
        // activity no longer holds a closed dialog.
        if (lockoutDialog != null) {
            lockoutDialog.dismiss();
            activity.lockoutDialog = null;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        SessionManager.getInstance().refresh(new SessionManager.SessionListener() {
            @Override
            public final void onAction() {
                SubscriptionOnHoldLockoutListener.this.activity.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onCancel() {
    }
}
