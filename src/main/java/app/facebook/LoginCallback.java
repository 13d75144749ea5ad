/*
 * SDK login callback registered by FacebookConnector.login. With a token, a user already logged
 * into the app session is connected at once; otherwise the Graph "me" profile is fetched and
 * ProfileFetchCallback asks the user to confirm first. Errors and cancels both end in
 * FacebookConnector.onError, cancels with a null exception.
 */
package app.facebook;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

public final class LoginCallback implements FacebookCallback {
    public final FacebookConnector connector;
    /**
     * Both business fields are always null here, so connects started from this callback carry no
     * business type or name.
     */
    public final String businessName;
    public final String businessTypeId;

    public LoginCallback(FacebookConnector connector) {
        this.connector = connector;
        this.businessTypeId = null;
        this.businessName = null;
    }

    @Override
    public final void onSuccess(Object result) {
        LoginResult loginResult = (LoginResult) result;
        AccessToken accessToken = loginResult.getAccessToken();
        // A missing token is handled like a cancel: false with no message.
        if (accessToken == null) {
            this.connector.onError(null);
            return;
        }
        String token = accessToken.getToken();
        this.connector.getClass();
        // Only a user with no app session goes through the confirm overlay.
        boolean isLoggedIn = SessionManager.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            GraphRequest request = new GraphRequest();
            request.setAccessToken(loginResult.getAccessToken());
            request.setGraphPath("me");
            request.setCallback(new ProfileFetchCallback(this, token, loginResult));
            request.executeAsync();
            return;
        }
        this.connector.connectAccount(loginResult, token, this.businessTypeId, this.businessName);
    }

    @Override
    public final void onError(FacebookException error) {
        this.connector.onError(error);
    }

    @Override
    public final void onCancel() {
        new AnalyticsTracker().logEventToAllSdks("facebookSignInCanceled");
        this.connector.onError(null);
    }
}
