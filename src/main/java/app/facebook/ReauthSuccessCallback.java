/*
 * Success action of the account-switch overlay: signs out of the SDK, clears reauthorize and
 * restarts startLogin, which now takes the SDK read-permission login instead of showing the
 * overlay again.
 */
package app.facebook;

import android.webkit.ValueCallback;

import com.facebook.login.LoginManager;

public final class ReauthSuccessCallback implements ValueCallback {
    public final FacebookConnector connector;

    public ReauthSuccessCallback(FacebookConnector facebookConnector) {
        this.connector = facebookConnector;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Void aVoid = (Void) value;
        LoginManager.getInstance().logOut();
        this.connector.reauthorize = false;
        this.connector.startLogin(this.connector.listener);
    }
}
