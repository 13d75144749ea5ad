package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.fenlalio.android.R;

import app.analytics.AnalyticsTracker;

import app.designs.SessionManager;

import app.dialog.LockoutDialog;

import app.listeners.BaseActivity;

import app.events.EventCenter;

import java.lang.ref.WeakReference;

/**
 * This class locks out creative functionality in the event the business has their subscription
 * on hold.
 */
public class SubscriptionOnHoldLockoutActivity extends BaseActivity {

    public static final int UNSET_CODE = 0;

    // -- Private Widgets -----------------------------------------------------------------------

    public ProgressBar progressBar;

    // -- Variables -----------------------------------------------------------------------------

    /** The lockout dialog */
    public LockoutDialog lockoutDialog;
    /** Receives user updates */
    public UserUpdateReceiver userUpdateReceiver = new UserUpdateReceiver(this);

    /**
     * Shows the dialog that redirects users to the web app to reinstate the user's subscription
     */
    public final void showLockoutDialog() {
        // At most one lockout dialog exists at a time. onStart clears the field before showing a
        // new one.
        if (lockoutDialog != null) return; // Don't create another dialog on top of one already there
        new AnalyticsTracker().logEventToAllSdks("subscriptionOnHoldLockoutMessageShown");
        LockoutDialog dialog = new LockoutDialog();
        lockoutDialog = dialog;
        Drawable icon = getDrawable(R.drawable.sadface);
        String title = getString(R.string.subscription_on_hold_lockout_alert_title);
        String message = getString(R.string.subscription_on_hold_lockout_alert_message);
        String refreshText = getString(R.string.subscription_on_hold_lockout_alert_refresh_text);
        String linkText = getString(R.string.subscription_on_hold_lockout_alert_link_text);
        SubscriptionOnHoldLockoutListener listener = new SubscriptionOnHoldLockoutListener(this);
        dialog.title = title;
        dialog.message = message;
        dialog.refreshText = refreshText;
        dialog.linkText = linkText;
        dialog.footerText = null;
        dialog.listener = listener;
        dialog.icon = icon;
        // lockoutDialog and dialog refer to the same object, so the flag applies to the dialog
        // being shown.
        lockoutDialog.persistent = true;
        lockoutDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Send the task to the background instead of leaving the lockout
     */
    @Override
    public final void onBackPressed() {
        // Back sends the whole task to the background, so it never leaves the lockout into the
        // rest of the app.
        moveTaskToBack(true);
    }

    // -- Life cycle ----------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Are we on hold?
        if (!SessionManager.getInstance().currentBusiness.subscriptionOnHold) {
            // Finish the activity
            finish();
            return;
        }

        // Listen for user updates
        EventCenter.registerReceiver(userUpdateReceiver, "com.fenlalio.android.userUpdate");

        // Set content view
        setContentView(R.layout.subscription_on_hold_lockout);
    }

    @Override
    public final void onDestroy() {
        // Stop listening for user updates
        EventCenter.unregisterReceiver(userUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Call a user update just in case we have the wrong data when we hit this view
        SessionManager.getInstance().refreshAccount(null);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Only when the back stack is empty
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            progressBar = findViewById(R.id.large_progress_bar);

            // Reset and then show the lockout dialog
            if (lockoutDialog != null) {
                lockoutDialog.dismiss();
                lockoutDialog = null;
            }
            showLockoutDialog();
        }
    }

    // -- Misc ----------------------------------------------------------------------------------

    /**
     * Static class that acts as the receiver for user update operations.
     */
    public static final class UserUpdateReceiver extends BroadcastReceiver {
        public final WeakReference<SubscriptionOnHoldLockoutActivity> activityRef;

        public UserUpdateReceiver(final SubscriptionOnHoldLockoutActivity parent) {
            activityRef = new WeakReference<>(parent);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            SubscriptionOnHoldLockoutActivity parent = activityRef.get();
            if (parent != null) {
                if ("com.fenlalio.android.userUpdate".equals(intent.getAction())) {
                    // While still on hold, this shows the dialog, which does nothing if one is
                    // already showing. Once the hold is lifted, the lockout finishes.
                    if (SessionManager.getInstance().currentBusiness.subscriptionOnHold) {
                        parent.showLockoutDialog();
                    } else {
                        parent.finish();
                    }
                }
            }
        }
    }

}
