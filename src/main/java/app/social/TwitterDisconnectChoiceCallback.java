/*
 * Turns the disconnect choice in the Twitter refresh-or-disconnect dialog into the ordinary
 * disconnect confirmation. Confirming that dialog runs requestDisconnect through
 * TwitterDisconnectCallback.
 */
package app.social;

import android.webkit.ValueCallback;

import com.fenlalio.android.R;

import app.callback2.PostActionListener;

public final class TwitterDisconnectChoiceCallback
implements ValueCallback {

    private final void onReceiveValue(final SocialNetworkAccount account) {
        SocialNetworkAccount.showDisconnectDialog(this.callback.getActivity(), R.string.twitter_disconnect_dialog_title, new TwitterDisconnectCallback(this.connector, this.callback));
    }

    public void onReceiveValue(Object object) {
        // The value must be null or a SocialNetworkAccount for the cast to succeed; the dialog it
        // opens does not depend on that value.
        this.onReceiveValue((SocialNetworkAccount)object);
    }

    public final TwitterConnector connector;
    public final PostActionListener callback;

    public TwitterDisconnectChoiceCallback(TwitterConnector connector, PostActionListener callback) {
        this.connector = connector;
        this.callback = callback;
    }
}
