package social.oauth;

import android.app.Activity;
import android.webkit.ValueCallback;

import app.analytics.JsonUtils;
import app.designs.SessionManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handles the value returned by getUserJson(), using the page URL and the callback URL captured
 * when the script was run.
 */
public final class UserJsonCallback implements ValueCallback {
    public final SocialAuthActivity.AuthWebClient client;
    public final String returnUrl;
    public final String url;

    public UserJsonCallback(SocialAuthActivity.AuthWebClient authWebClient, String str, String str2) {
        this.client = authWebClient;
        this.url = str;
        this.returnUrl = str2;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        SocialAuthActivity.AuthWebClient authWebClient = this.client;
        String str = this.url;
        String str2 = this.returnUrl;
        String str3 = (String) obj;
        // A null result cancels the sign-in with result 0.
        if (str3 != null) {
            SocialAuthActivity socialAuthActivity = authWebClient.activity;
            JsonElement parseElement = JsonUtils.parseElement(str3);
            // Anything other than a JSON object counts as a failed sign-in, and the raw text is
            // passed on.
            if (parseElement == null || !(parseElement instanceof JsonObject)) {
                socialAuthActivity.onAuthFailed(str3);
            } else {
                // The reload is only requested here. The session is then loaded from the JSON, and
                // the callback URL is checked for the account.
                if (socialAuthActivity.shouldReloadAuthUrl()) {
                    socialAuthActivity.webView.loadUrl(str);
                }
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.updateFromJson((JsonObject) parseElement);
                socialAuthActivity.handleAuthCallback(sessionManager, str2);
            }
        } else {
            authWebClient.activity.setResult(Activity.RESULT_CANCELED, null);
            authWebClient.activity.finish();
        }
    }
}
