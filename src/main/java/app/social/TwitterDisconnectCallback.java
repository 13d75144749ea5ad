/*
 * Runs the Twitter disconnect request when the confirmation dialog delivers a value. The value
 * itself is ignored, and the stored listener receives the result.
 */
package app.social;

import android.webkit.ValueCallback;

import app.callback2.PostActionListener;

public final class TwitterDisconnectCallback
implements ValueCallback {

    public TwitterDisconnectCallback(TwitterConnector connector, PostActionListener callback) {
        this.connector = connector;
        this.callback = callback;
    }

    public void onReceiveValue(Object object) {
        this.connector.requestDisconnect(this.callback);
    }

    public final PostActionListener callback;
    public final TwitterConnector connector;
}
