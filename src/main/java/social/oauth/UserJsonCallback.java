/*
 * Receives the value returned by the page's getUserJson() script and finishes sign-in for the
 * activity behind the given AuthWebClient. A null value cancels the activity, and a value that
 * does not parse to a JSON object goes to onAuthFailed. A JSON object updates the SessionManager
 * and passes returnUrl to handleAuthCallback, which reads account_id from it.
 */
package social.oauth;

import android.app.Activity;
import android.webkit.ValueCallback;

import app.analytics.JsonUtils;
import app.designs.SessionManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class UserJsonCallback implements ValueCallback {
    public final SocialAuthActivity.AuthWebClient client;
    public final String returnUrl;
    public final String url;

    public UserJsonCallback(SocialAuthActivity.AuthWebClient authWebClient, String url, String returnUrl) {
        this.client = authWebClient;
        this.url = url;
        this.returnUrl = returnUrl;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        SocialAuthActivity.AuthWebClient authWebClient = this.client;
        String userJson = (String) value;
        if (userJson != null) {
            SocialAuthActivity socialAuthActivity = authWebClient.activity;
            JsonElement element = JsonUtils.parseElement(userJson);
            if (element == null || !(element instanceof JsonObject)) {
                // The raw script result is passed as the reason, though onAuthFailed ignores it.
                socialAuthActivity.onAuthFailed(userJson);
            } else {
                if (socialAuthActivity.shouldReloadAuthUrl()) {
                    // Reloads url before the session update, and only when the subclass asks for
                    // it.
                    socialAuthActivity.webView.loadUrl(this.url);
                }
                SessionManager sessionManager = SessionManager.getInstance();
                // Must precede handleAuthCallback, which searches the session's account list
                // refreshed here.
                sessionManager.updateFromJson((JsonObject) element);
                socialAuthActivity.handleAuthCallback(sessionManager, this.returnUrl);
            }
        } else {
            // Cancels without any toast, unlike the missing-account path in handleAuthCallback.
            authWebClient.activity.setResult(Activity.RESULT_CANCELED, null);
            authWebClient.activity.finish();
        }
    }
}
