/*
 * Wraps a PostActionListener so that a successful Facebook Pages permission login opens the page
 * picker activity. On success it points the activity's facebookConnector request at the wrapped
 * listener and starts the picker with request code 1333. Failed logins and account-state changes
 * do nothing, and getActivity forwards to the wrapped listener.
 */
package app.social;

import android.content.Intent;

import com.fenlalio.android.activities.PickFacebookPagesActivity;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.facebook.FacebookConnectRequest;
import app.listeners.BaseSocialConnectActivity;

public final class FacebookPagesCallback implements PostActionListener {
    public final PostActionListener delegate;

    @Override
    public void onAccountStateChanged(AccountInfo accountInfo, boolean success) {}

    @Override
    public void onAccountSourceChanged(AccountInfo accountInfo, String text, boolean success) {
        if (success) {
            BaseSocialConnectActivity connectedDelegate = delegate.getActivity();
            PostActionListener callback = delegate;
            // The request object is read from the activity, so on success the delegate must return
            // a non-null activity.
            final FacebookConnectRequest facebookConnector = connectedDelegate.facebookConnector;
            Intent intent = new Intent(callback.getActivity(), PickFacebookPagesActivity.class);
            facebookConnector.callback = callback;
            callback.getActivity().startActivityForResult(intent, 1333);
        }
    }

    @Override
    public BaseSocialConnectActivity getActivity() {
        return delegate.getActivity();
    }
        
    public FacebookPagesCallback(PostActionListener delegate) {
        this.delegate = delegate;
    }
}
