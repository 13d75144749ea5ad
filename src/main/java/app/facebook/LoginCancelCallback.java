/*
 * Close action of the confirm overlay: reports failure through onError with no exception, so
 * nothing is logged and the listener gets a null message.
 */
package app.facebook;

import android.webkit.ValueCallback;

public final class LoginCancelCallback implements ValueCallback {
    public final FacebookConnector connector;

    public LoginCancelCallback(FacebookConnector args) {
        this.connector = args;
    }

    @Override
    public final void onReceiveValue(Object args) {
        Void arg = (Void) args;
        this.connector.onError(null);
    }
}
