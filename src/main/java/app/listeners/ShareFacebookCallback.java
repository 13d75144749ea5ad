/*
 * Listener for the disconnect started by FacebookDisconnectListener. Any account state change,
 * whether or not it succeeded, shows the share screen's disconnected-accounts warning. Source
 * changes are ignored.
 */
package app.listeners;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;

public final class ShareFacebookCallback implements PostActionListener {
    public final FacebookDisconnectListener callback;

    public ShareFacebookCallback(FacebookDisconnectListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
        this.callback.activity.showDisconnectedAccountsWarning();
    }

    @Override
    public final void onAccountSourceChanged(AccountInfo accountInfo, String errorMessage, boolean userInitiated) {
    }

    @Override
    public final BaseSocialConnectActivity getActivity() {
        return this.callback.activity;
    }
}
