package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import app.publish.AlertDialogs;
import app.publish.ConsolidateAccountsTask;
import app.publish.ConsolidateHolder;

import app.designs.SessionManager;

import app.listeners.BaseSocialConnectActivity;
import app.listeners.ConsolidationDialogListener;

import app.social.SocialNetworkAccount;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.BaseAccountItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.events.EventCenter;
import app.accounts.SocialAccounts;

/**
 * This class is subclassed by the activity that shows social network account settings.
 */
public class SocialNetworkAccountActivity extends BaseSocialConnectActivity {
    // -- Variables ----------------------------------------------------------------------------
    /** Handles a change in the linked social network accounts */
    public AccountChangeReceiver socialNetworkAccountsReceiver = new AccountChangeReceiver(this);
    /** Watches when a group permission status changes */
    public AccountChangeReceiver groupPermissionsReceiver = new AccountChangeReceiver(this);
    /** Receives notice that an Instagram account has been connected */
    public AccountChangeReceiver instagramConnectedReceiver = new AccountChangeReceiver(this);
    /** Handles an incoming message that the mix model is about to be reset */
    public AccountChangeReceiver mixModelResetReceiver = new AccountChangeReceiver(this);

    public static final int UNSET_CODE = 0;

    /**
     * Set up the handling for when the user connects or disconnects an social network account.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each action gets its own receiver instance, but all four share
        // AccountChangeReceiver.onReceive, which dispatches on the action name. A receiver
        // therefore only reacts to the action it was registered for.
        EventCenter.registerReceiver(groupPermissionsReceiver,
                new IntentFilter("groupPermissionsUpdated"));
        EventCenter.registerReceiver(socialNetworkAccountsReceiver,
                new IntentFilter("socialNetworkAccountsChanged"));
        EventCenter.registerReceiver(instagramConnectedReceiver,
                new IntentFilter("instagramConnected"));
        // Registered by action name. When the mix model is about to reset, this activity finishes.
        EventCenter.registerReceiver(mixModelResetReceiver, "mixModelWillReset");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clean up the receivers that have been set
        EventCenter.unregisterReceiver(socialNetworkAccountsReceiver);
        EventCenter.unregisterReceiver(groupPermissionsReceiver);
        EventCenter.unregisterReceiver(instagramConnectedReceiver);
        EventCenter.unregisterReceiver(mixModelResetReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reset the account views
        clearAccountViews();

        // If the two account lists share an account, try to consolidate them
        ConsolidateHolder holder = new ConsolidateHolder();
        ConsolidationDialogListener consolidateListener = new ConsolidationDialogListener(this);

        // Only accounts that pass SocialAccounts.filterAccounts take part in the network-id
        // comparison.
        ArrayList<SocialNetworkAccount> localAccounts =
                SocialAccounts.filterAccounts(holder.client.getFacebookInstagramAccounts());
        ArrayList<SocialNetworkAccount> remoteAccounts =
                SocialAccounts.filterAccounts(holder.client.getInstagramAccounts());

        // Do we have the same network id in both lists?
        boolean found = false;
        // Stops at the first network id present in both lists. If either list is empty, found
        // stays false and nothing is posted.
        for (SocialNetworkAccount account : localAccounts) {
            for (SocialNetworkAccount checkAccount : remoteAccounts) {
                if (account.getNetworkId().equals(checkAccount.getNetworkId())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        if (found) {
            // The listener must be set on the holder before the task is posted, so the
            // consolidation task has it when it runs.
            holder.listener = consolidateListener;
            // Posting to the main looper runs consolidation on the UI thread after onStart has
            // returned, not in the middle of it.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ConsolidateAccountsTask(holder));
        }
    }

    /**
     * Used to clear all the account views. Also resets our list of media items for adding accounts.
     */
    public void clearAccountViews() {
        // We keep a list of all the share options so we know which ones we need to tie actions to
        mediaItems = new ArrayList<SocialNetworkAccount>();

        // findViewById returns null when the current content view has no such container, for
        // example before a subclass has set its layout.
        LinearLayout socialNetworkAccounts =
                (LinearLayout)findViewById(R.id.social_network_accounts);
        if (socialNetworkAccounts != null) {
            socialNetworkAccounts.removeAllViews();
        }
    }

    /**
     * Static class that acts as a receiver for when the social network accounts change.
     */
    public static final class AccountChangeReceiver extends BroadcastReceiver {
        /**
         * A weak reference keeps the registered receiver from holding the activity alive. Once the
         * activity is collected, broadcasts are ignored.
         */
        public final WeakReference<SocialNetworkAccountActivity> activityRef;

        public AccountChangeReceiver(final SocialNetworkAccountActivity parent) {
            activityRef = new WeakReference<>(parent);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            SocialNetworkAccountActivity parent = activityRef.get();
            if (parent != null) {
                // The action checks are separate ifs, not else-ifs. Each receiver is registered
                // for one action, so only one branch matches.
                if ("groupPermissionsUpdated".equals(intent.getAction())) {
                    // Iterate through all the views and update permissions
                    final LinearLayout socialNetworkAccounts =
                            (LinearLayout)parent.findViewById(R.id.social_network_accounts);
                    // Every child of the container must be a BaseAccountItemView, or the cast throws.
                    // The container must also exist when this broadcast arrives.
                    for (int i=0; i<socialNetworkAccounts.getChildCount(); i++) {
                        BaseAccountItemView anAccountView =
                                (BaseAccountItemView)socialNetworkAccounts.getChildAt(i);
                        anAccountView.setupViews();
                    }
                }
                if ("socialNetworkAccountsChanged".equals(intent.getAction())) {
                    parent.clearAccountViews();
                }
                if ("instagramConnected".equals(intent.getAction())) {
                    boolean status = false;
                    // Unlike onStart, the accounts here come from the session manager, not from a
                    // ConsolidateHolder.
                    SocialAccounts mgr = SessionManager.getInstance().getSocialAccounts();
                    ArrayList<SocialNetworkAccount> localAccounts =
                            SocialAccounts.filterAccounts(mgr.getFacebookInstagramAccounts());
                    ArrayList<SocialNetworkAccount> remoteAccounts =
                            SocialAccounts.filterAccounts(mgr.getInstagramAccounts());
                    // Do we have the same network id in both lists?
                    for (SocialNetworkAccount localAccount : localAccounts) {
                        // This break leaves only the inner loop. Once status is true, it stays
                        // true for the rest of the scan.
                        for (SocialNetworkAccount checkAccount : remoteAccounts) {
                            if (localAccount.getNetworkId().equals(checkAccount.getNetworkId())) {
                                status = true;
                                break;
                            }
                        }
                    }
                    // An alert is shown only when no network id is shared. When one is shared,
                    // this receiver shows nothing.
                    if (!status) {
                        // No shared account - show an alert, worded for one or several accounts
                        String title = parent.getString(R.string.instagram_connect_complete_text);
                        String message = parent.getString(R.string.instagram_connected_message);
                        // The plural wording depends on the unfiltered count from
                        // getInstagramAccounts. That count can differ from the filtered list used
                        // above.
                        if (SessionManager.getInstance().getSocialAccounts().getInstagramAccounts().size() > 1) {
                            title = parent.getString(
                                    R.string.instagram_connect_complete_multiple_accounts_text);
                            message = parent.getString(R.string.instagram_connected_multiple_message);
                        }
                        AlertDialogs.showAlert(parent, title, message, "Ok", null);
                    }

                }
                if ("mixModelWillReset".equals(intent.getAction())) {
                    parent.finish();
                }
            }
        }
    }
}
