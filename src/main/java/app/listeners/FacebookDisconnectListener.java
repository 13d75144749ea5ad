/*
 * Handles the outcome of a Facebook access token refresh on the share screen. A successful refresh
 * does nothing. A failed one tells the user the account was disconnected and disconnects it, after
 * which the share screen warns about disconnected accounts.
 */
package app.listeners;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import app.onboarding.InvalidAccountDialog;
import app.social.FacebookAccount;
import com.fenlalio.android.activities.ShareActivity;

public final class FacebookDisconnectListener implements AccessToken.AccessTokenRefreshCallback {
    public final ShareActivity activity;

    public FacebookDisconnectListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void OnTokenRefreshed(AccessToken accessToken) {
    }

    @Override
    public final void OnTokenRefreshFailed(FacebookException exception) {
        InvalidAccountDialog.showInvalidAccountDialog(this.activity, "Your Facebook account has been disconnected. You will need to reconnect to share this post");
        new FacebookAccount().disconnect(new ShareFacebookCallback(this));
    }
}
