/*
 * Receives the result of refreshing the user's Facebook groups or pages for a
 * PickSocialObjectsActivity and rebuilds its account picker. The wait view is hidden whatever the
 * outcome, and an exception or a null AccountInfo stops there. An empty list then leads to one of
 * two prompts, chosen by whether the session holds any connected account of the activity's
 * Facebook type. A non-empty list on the Facebook/Instagram picker records that its connect dialog
 * has been seen.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.fenlalio.android.activities.PickFacebookInstagramActivity;

import java.util.ArrayList;
import java.util.Collections;

import app.accounts.SocialAccounts;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.social.PhotosFirstComparator;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import app.ui2.SocialAccountPickerView;

public final class PagesLoadCallback implements ResultCallback {
    public final PickSocialObjectsActivity activity;

    public PagesLoadCallback(PickSocialObjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Exception exception, Object response) {
        AccountInfo accountInfo = (AccountInfo) response;
        activity.waitView.setVisibility(View.INVISIBLE);
        if ((exception == null) && (accountInfo != null)) {
            SocialAccountPickerView pageSelector = activity.pageSelector;
            // The list is reset and all rows removed before reloadAccounts, so rows from an
            // earlier load are not kept; the response itself is only checked for null here.
            pageSelector.accounts = new ArrayList<>();
            pageSelector.accountsContainer.removeAllViews();
            pageSelector.reloadAccounts();
            // Rebuild the rows from a sorted copy of the loaded accounts
            ArrayList<SocialNetworkAccount> sortedAccounts = (ArrayList<SocialNetworkAccount>) pageSelector.accounts.clone();
            // Sorting a clone leaves pageSelector.accounts in its loaded order, while the rows are
            // added in PhotosFirstComparator order.
            Collections.sort(sortedAccounts, new PhotosFirstComparator());
            for (SocialNetworkAccount account : sortedAccounts) {
                pageSelector.addAccountView(account);
            }
            // The confirm button state is refreshed once, after every row has been added.
            pageSelector.updateConfirmButton();

            activity.pageSelector.setVisibility(View.VISIBLE);
            if (activity.pageSelector.accounts.size() == 0) {
                SocialAccounts myAccounts = SessionManager.getInstance().getSocialAccounts();
                // No session account of this Facebook type means one must be connected first;
                // otherwise an account exists but yields no pages. For example, a connected
                // account with zero pages gets the no-pages prompt.
                if (SocialAccounts.filterByType(activity.getFacebookType(), myAccounts.getAccounts()).size() == 0) {
                    activity.showConnectAccountPrompt();
                }
                else {
                    activity.showNoPagesPrompt();
                }
            }
            else if (activity.pageSelector.getActivity() instanceof PickFacebookInstagramActivity) {
                // The flag is written only for the Facebook/Instagram picker and only when at
                // least one account loaded; apply saves it asynchronously.
                AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit()
                        .putBoolean("hasSeenFacebookInstagramConnectDialog", true).apply();
            }
        }
    }
}
