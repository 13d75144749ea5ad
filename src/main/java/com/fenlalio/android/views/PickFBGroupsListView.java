/*
 * Fills the inherited accounts list with Facebook group accounts, but only when the current
 * Facebook access token carries both required permissions and ReadPermissionConnector reports a
 * grant. The inherited flags choose which group accounts are listed. When any accounts are listed,
 * their ids are synced, and every row rebuilds its views if the sync applied a new id.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenlalio.android.R;

import app.facebook.ReadPermissionConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import app.social.SocialNetworkAccount;

import com.facebook.AccessToken;

import app.designs.SessionManager;

import app.accounts.SocialAccounts;

import app.analytics.SocialAccountSync;

import app.ui2.SocialAccountPickerView;

import app.welcome.FacebookBusinessPageItemView;

public class PickFBGroupsListView extends SocialAccountPickerView {
    public PickFBGroupsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void reloadAccounts() {
        // Groups are listed only if accessToken is non-null and its permissions contain both
        // permission names. Otherwise the list is left unchanged.
        boolean hasReadPermissions = false;
        // Both names must be present in the token's permissions; the order does not matter.
        ArrayList<String> permissions = new ArrayList<>(Arrays.asList("public_profile", "publish_to_groups"));
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            hasReadPermissions = true;
            // A single missing permission clears the flag. For example, a token with only
            // public_profile lists no groups.
            for (String targetPermission : permissions) {
                if (!accessToken.getPermissions().contains(targetPermission)) {
                    hasReadPermissions = false;
                    break;
                }
            }
        }

        if(hasReadPermissions) {
            ReadPermissionConnector permissionConnecter = new ReadPermissionConnector();
            if(permissionConnecter.isGranted()) {
                SocialAccounts businessAccounts = SessionManager.getInstance().getSocialAccounts();
                // shouldOnlyShowDisabledPages takes precedence and lists only disabled groups.
                // includeAllButMyBusinessPages comes next and filters all FacebookGroup accounts
                // through filterOtherAccounts. Otherwise the business's FacebookGroup accounts are
                // listed.
                Collection<SocialNetworkAccount> accountsToShow = shouldOnlyShowDisabledPages
                        ? businessAccounts.getDisabledAccounts("FacebookGroup")
                        : this.includeAllButMyBusinessPages
                            ? filterOtherAccounts(SocialAccounts.filterByType("FacebookGroup", businessAccounts.getAccounts()))
                            : businessAccounts.getAccountsByNetwork("FacebookGroup");
                // Matching accounts are appended to the inherited accounts list.
                for (SocialNetworkAccount account : accountsToShow) {
                    accounts.add(account);
                }
                // Sync the account ids of the listed groups and refresh the rows if any changed.
                if (accounts.size() > 0) {
                    new SocialAccountSync().syncAccountIds(accounts, new SocialAccountSync.SyncListener() {
                        @Override
                        public final void onSynced(boolean anyNewIdApplied) {
                            // Rows are rebuilt only when the sync changed at least one id, and
                            // each child of accountsContainer is cast to
                            // FacebookBusinessPageItemView.
                            if(anyNewIdApplied) {
                                for (int i = 0; i < accountsContainer.getChildCount(); i++) {
                                    FacebookBusinessPageItemView accountItemView = (FacebookBusinessPageItemView) accountsContainer.getChildAt(i);
                                    accountItemView.setupViews();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public String getConnectText() { return getResources().getString(R.string.connect_facebook_groups_text); }
}
