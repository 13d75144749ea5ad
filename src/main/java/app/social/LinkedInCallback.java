/*
 * Wraps a PostActionListener for the LinkedIn connect flow and relays the result. On success it
 * broadcasts socialNetworkAccountsChanged and reports success with the account info and no
 * message. On failure it shows the error message and reports failure with no account info.
 * Account-state changes are ignored.
 */
package app.social;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.listeners.BaseSocialConnectActivity;

public final class LinkedInCallback implements PostActionListener {
    public final PostActionListener delegate;

    public LinkedInCallback(PostActionListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
    }

    @Override
    public void onAccountSourceChanged(AccountInfo accountInfo, String message, boolean success) {
        if (success) {
            EventCenter.broadcast("socialNetworkAccountsChanged");
            delegate.onAccountSourceChanged(accountInfo, null, true);
        } else {
            SocialNetworkAccount.showError(message);
            delegate.onAccountSourceChanged(null, message, false);
        }
    }

    @Override
    public BaseSocialConnectActivity getActivity() {
        return delegate.getActivity();
    }
}
