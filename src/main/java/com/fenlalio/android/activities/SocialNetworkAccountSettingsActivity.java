package com.fenlalio.android.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.SocialNetworkAccountItem;

import app.callback2.PostActionListener;

import app.designs.SessionManager;

import app.engagement.AccountInfo;

import app.linkedin.LinkedInConnector;

import app.listeners.BaseSocialConnectActivity;
import app.listeners.SocialNetworkSettingsCloseListener;

import app.social.FacebookAccount;
import app.social.FacebookInstagramConnector;
import app.social.FacebookPagesConnector;
import app.social.LinkedInWebConnector;
import app.social.PhotosFirstComparator;
import app.social.SocialNetworkAccount;
import app.social.TwitterNetwork;
import app.social.YouTubeNetwork;

import app.state.AppState;

import app.accounts.SocialAccounts;

import app.facebook.PagePermissions;

import java.util.ArrayList;
import java.util.Collections;

// --------------------------------------------------------------------------------------------
/**
 * This driver code creates a set of social share options.
 */
public class SocialNetworkAccountSettingsActivity extends SocialNetworkAccountActivity {

    public static final int NO_RESULT = 0;

    /** The manager for the linked social network accounts */
    public SocialAccounts accountManager;

    // -- Lifecycle & Navigation --------------------------------------------------------------
    /**
     * Handle the onCreate callback
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The parent's onCreate registers the broadcast receivers before the content view is set
        // here.
        super.onCreate(savedInstanceState);

        // Set content view
        setTheme(R.style.AppTheme);
        // This layout must contain both the toolbar and the social_network_accounts container that
        // the parent and the receivers look up.
        setContentView(R.layout.activity_account_settings);

        com.facebook.AccessToken.refreshCurrentAccessTokenAsync(null);

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        toolbar.setNavigationOnClickListener(new SocialNetworkSettingsCloseListener(this));

    }

    /**
     * Bring up the settings activity
     */
    @Override
    public final void onStart() {
        // The parent's onStart rebuilds the account views through the overriding
        // clearAccountViews, then runs the shared-account consolidation check.
        super.onStart();
    }

    /**
     * Loads the LinkedIn logout page.
     */
    @Override
    public final void onSetup() {
        new LinkedInConnector().loadLogoutPage(this, null);
    }

    /**
     * Used to help clear all the account views. Also resets our list of media items for adding accounts.
     */
    @Override
    public final void clearAccountViews() {
        // The parent must run first. It replaces mediaItems and removes all views, so the entries
        // added below never pile onto a previous build.
        super.clearAccountViews();

        // We keep a list of all the share options so we know which ones we need to tie actions to.

        // Twitter
        accountManager = SessionManager.getInstance().getSocialAccounts();
        ArrayList<SocialNetworkAccount> twitterAccounts =
                SocialAccounts.filterAccounts(accountManager.getAccountsByNetwork("Twitter"));
        mediaItems.addAll(twitterAccounts);
        // In mediaItems, each network's connect entry follows its accounts. The displayed order is
        // decided later by the sort.
        mediaItems.add(new TwitterNetwork()); // Button to connect another Twitter account

        // Instagram (personal)
        ArrayList<SocialNetworkAccount> instagramPersonalAccounts =
                SocialAccounts.filterAccounts(accountManager.getInstagramAccounts());
        mediaItems.addAll(instagramPersonalAccounts);
        
        // LinkedIn
        mediaItems.addAll(SocialAccounts.filterAccounts(accountManager.getLinkedInAccounts()));
        
        // Button to connect another LinkedIn account
        mediaItems.add(new LinkedInWebConnector());

        // YouTube
        ArrayList<SocialNetworkAccount> youTubeAccounts =
                SocialAccounts.filterAccounts(accountManager.getAccountsByNetwork("YouTube"));
        mediaItems.addAll(youTubeAccounts);
        // Button to connect another YouTube account
        mediaItems.add(new YouTubeNetwork());

        // FacebookPages
        com.facebook.AccessToken currentAccessToken = com.facebook.AccessToken.getCurrentAccessToken();
        FacebookAccount anFBAccount = new FacebookAccount();
        // The FacebookAccount entry is added whether or not a Facebook token exists.
        mediaItems.add(anFBAccount);

        // The pages connector is added in both branches. Pages themselves are listed only with a
        // token and granted page permissions.
        if (currentAccessToken == null) {
            // No Facebook access token, so only show the button for connecting pages
            mediaItems.add(new FacebookPagesConnector());
        } else {
            // We do have a Facebook token; list the pages only if page permissions are granted
            PagePermissions fpc = new PagePermissions();
            if (fpc.isGranted()) {
                // If we have any Facebook pages add them
                ArrayList<SocialNetworkAccount> facebookAccounts =
                        SocialAccounts.filterAccounts(accountManager.getAccountsByNetwork("FacebookPage"));
                mediaItems.addAll(facebookAccounts);
            }
            // Add the button to add more facebook pages
            mediaItems.add(new FacebookPagesConnector());
        }

        // Instagram accounts need the same two conditions as Facebook pages. The Instagram
        // connector below is added regardless.
        if (com.facebook.AccessToken.getCurrentAccessToken() != null && new PagePermissions().isGranted()) {
            // If we have any instagram accounts show them
            ArrayList<SocialNetworkAccount> instagramAccounts =
                    SocialAccounts.filterAccounts(accountManager.getFacebookInstagramAccounts());
            mediaItems.addAll(instagramAccounts);
        }
        mediaItems.add(new FacebookInstagramConnector());

        // Now add them all to the view in the proper order
        ArrayList<SocialNetworkAccount> sortedMedia = new ArrayList<SocialNetworkAccount>(mediaItems);
        // Sorting a copy leaves mediaItems in insertion order, while the views follow
        // PhotosFirstComparator order.
        Collections.sort(sortedMedia, new PhotosFirstComparator());
        for (SocialNetworkAccount anAccount : sortedMedia) {
            addAccountView(anAccount);
        }
    }

    public final void addAccountView(SocialNetworkAccount anAccount) {
        // Create the click handler for adding an account
        SocialNetworkAccountItem shareAccountView = new SocialNetworkAccountItem(this);
        // This final copy is what the anonymous listener captures and updates.
        final SocialNetworkAccount account = anAccount;
        shareAccountView.setAccountConnectionHandler(new PostActionListener() {
            @Override
            public final void onAccountStateChanged(final AccountInfo accountInfo,
                          final boolean isInTeamsMode) {
                // A new connection triggers a rebuild only in teams mode.
                if (isInTeamsMode) {
                    clearAccountViews();
                }
            }

            @Override
            public final void onAccountSourceChanged(final AccountInfo accountInfo,
                          final String errorMessage,
                          final boolean isInTeamsMode) {
                // In teams mode the account is marked not expired. Otherwise it is marked expired,
                // with a toast when an error message is present. Both paths rebuild the views.
                if (isInTeamsMode) {
                    account.expired = false;
                } else {
                    if (errorMessage != null) {
                        String fullErrorMessage =
                                getString(R.string.error_connecting) + errorMessage;
                        Toast.makeText(
                                AppState.instance.displayContext,
                                fullErrorMessage,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                    account.expired = true;
                }
                clearAccountViews();
            }

            @Override
            public final BaseSocialConnectActivity getActivity() {
                return SocialNetworkAccountSettingsActivity.this;
            }
        });
        shareAccountView.setSocialNetworkAccountModel(anAccount);

        // Only add the view while the activity is still alive
        if (!isFinishing()) {
            ((LinearLayout)findViewById(R.id.social_network_accounts)).addView(shareAccountView);
        }
    }

}
