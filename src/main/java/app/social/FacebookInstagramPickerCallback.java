/*
 * Wraps a PostActionListener so that a successful Instagram permission login opens the Instagram
 * account picker activity. On success it logs an event, stores the wrapped listener on the
 * activity's shareConnector request and starts the picker with request code 1335. Failures and
 * account-state changes are ignored.
 */
package app.social;

import android.content.Intent;

import com.fenlalio.android.activities.PickFacebookInstagramActivity;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.facebook.FacebookConnectRequest;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;

public final class FacebookInstagramPickerCallback
implements PostActionListener {

    public FacebookInstagramPickerCallback(final PostActionListener postActionListener) {
        this.delegate = postActionListener;
    }

    @Override
    public void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
    }

    @Override
    public void onAccountSourceChanged(AccountInfo accountInfo, String message, boolean success) {
        if (success) {
            AppState.instance.getPostModel().logEventToAllSdks("facebookInstagramConnected");
            BaseSocialConnectActivity activity = this.delegate.getActivity();
            PostActionListener callback = this.delegate;
            FacebookConnectRequest connectRequest = activity.shareConnector;
            Intent intent = new Intent(callback.getActivity(), PickFacebookInstagramActivity.class);
            // The listener is stored before startActivityForResult, so it is already in place for
            // any result handling that reads shareConnector.
            connectRequest.callback = callback;
            callback.getActivity().startActivityForResult(intent, 1335);
        }
    }

    @Override
    public BaseSocialConnectActivity getActivity() {
        return this.delegate.getActivity();
    }

    public final PostActionListener delegate;
}
