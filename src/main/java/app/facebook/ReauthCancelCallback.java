/*
 * Cancel action of the account-switch overlay: reports failure through onError with a null
 * exception, so the listener gets false and no message.
 */
package app.facebook;

import android.webkit.ValueCallback;

public final class ReauthCancelCallback implements ValueCallback {
    public final FacebookConnector connector;

    public ReauthCancelCallback(FacebookConnector facebookConnector) {
        this.connector = facebookConnector;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Void aVoid = (Void) value;
        this.connector.onError(null);
    }
}
