/*
 * Supplies a picker list made only of Facebook Page accounts. reloadAccounts runs only when the
 * session holds a Facebook user id and page permission is granted. It then picks one of three page
 * sets according to the inherited display flags and appends the result to the inherited accounts
 * collection.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;

import app.designs.SessionManager;

import app.social.SocialNetworkAccount;

import app.ui2.SocialAccountPickerView;

import app.accounts.SocialAccounts;

import app.facebook.PagePermissions;

import java.util.List;

/**
 * Extends {@link SocialAccountPickerView} with loading of the user's Facebook Pages.
 */
public class PickFBPagesListView extends SocialAccountPickerView {

    public PickFBPagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void reloadAccounts() {
        // If either condition fails, nothing is added and the list keeps whatever it already held.
        if (SessionManager.getInstance().hasFacebookUserId() && new PagePermissions().isGranted()) {
            SocialAccounts accounts = SessionManager.getInstance().getSocialAccounts();
            List<SocialNetworkAccount> pages;

            if (shouldOnlyShowDisabledPages) {
                pages = accounts.getDisabledAccounts("FacebookPage");
            } else if (includeAllButMyBusinessPages) {
                // Takes every "FacebookPage" account from the full account list and narrows it
                // with filterOtherAccounts.
                pages = filterOtherAccounts(SocialAccounts.filterByType("FacebookPage", accounts.getAccounts()));
            } else {
                pages = accounts.getAccountsByNetwork("FacebookPage");
            }

            // Appends without clearing first, so the picker's list is extended rather than
            // replaced here.
            for (SocialNetworkAccount account : pages) {
                this.accounts.add(account);
            }
        }
    }
}
