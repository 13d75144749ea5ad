/*
 * Once a value arrives, registers the post-action listener as host of the activity's Twitter
 * connector, then starts the Twitter sign-in web view activity for a result.
 */
package app.social;

import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.activity.ComponentActivity;

import com.fenlalio.android.twitter.TwitterAuthenticateWebviewActivity;

import app.callback2.PostActionListener;

public final class TwitterAuthCallback implements ValueCallback {
    public final TwitterConnector owner;
    public final PostActionListener listener;

    @Override
    public final void onReceiveValue(Object o) {
        PostActionListener postActionListener = this.listener;
        SocialNetworkAccount acct = (SocialNetworkAccount) o;
        // The host is set before launching, so it is in place before the result for request code
        // 123112 can arrive.
        postActionListener.getActivity().twitterConnector.host = postActionListener;
        ComponentActivity activity = postActionListener.getActivity();
        activity.startActivityForResult(new Intent(activity, TwitterAuthenticateWebviewActivity.class), 123112);
    }

    public TwitterAuthCallback(TwitterConnector owner, PostActionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
}
