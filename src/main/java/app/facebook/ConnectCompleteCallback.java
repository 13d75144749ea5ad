/*
 * ValueCallback that, when fired, hands a stored login result, its token and the optional business
 * fields to FacebookConnector.connectAccount, so the server connect waits until something calls
 * it, such as the confirm overlay's yes action.
 */
package app.facebook;

import android.webkit.ValueCallback;

import com.facebook.login.LoginResult;

public final class ConnectCompleteCallback implements ValueCallback {
    public final FacebookConnector connector;
    public final LoginResult loginResult;
    public final String token;
    public final String businessTypeId;
    public final String businessName;

    public ConnectCompleteCallback(FacebookConnector connector, LoginResult loginResult, String token, String businessTypeId, String businessName) {
        this.connector = connector;
        this.loginResult = loginResult;
        this.token = token;
        this.businessTypeId = businessTypeId;
        this.businessName = businessName;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast only to fit the interface and is otherwise ignored.
        Void aVoid = (Void) value;
        this.connector.connectAccount(this.loginResult, this.token, this.businessTypeId, this.businessName);
    }
}
