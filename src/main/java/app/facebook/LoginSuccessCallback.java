/*
 * Try-again action of the confirm overlay: restarts the login with reauthorize set, so startLogin
 * shows the account-switch overlay.
 */
package app.facebook;

import android.webkit.ValueCallback;

import com.facebook.login.LoginManager;

public final class LoginSuccessCallback implements ValueCallback {
    public final FacebookConnector connector;

    public LoginSuccessCallback(FacebookConnector args) {
        this.connector = args;
    }

    @Override
    public final void onReceiveValue(Object args) {
        Void arg = (Void) args;
        // Logging out drops the token, so the restart skips startLogin's signed-in shortcut.
        LoginManager.getInstance().logOut();
        FacebookConnector connector = this.connector;
        connector.reauthorize = true;
        connector.startLogin(connector.listener);
    }
}
