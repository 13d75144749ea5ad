/*
 * Describes the Facebook Pages network and starts its connect flow. A connect tap logs an
 * analytics event, then runs the page permission login with a FacebookPagesCallback, which opens
 * the page picker on success; finishConnect repeats that flow. hasAccount, isAccountLinked,
 * isSelected and canConnect all return false. hasInvalidToken checks the stored account JSON.
 */
package app.social;

import com.fenlalio.android.R;

import app.callback2.PostActionListener;
import app.facebook.PagePermissions;
import app.state.AppState;

public final class FacebookPagesConnector extends FacebookAccount {
    @Override
    public String getNetworkKey() {
        return "FacebookPage";
    }

    @Override
    public String getDisplayName() {
        return "Facebook Pages";
    }

    @Override
    public int getShareIconResId() {
        return R.drawable.facebook_social_icon_rebranded;
    }

    @Override
    public boolean hasInvalidToken() {
        return SocialNetworkAccount.hasInvalidTokenError(accountJson);
    }

    @Override
    public boolean hasAccount() {
        return false;
    }

    @Override
    public boolean isAccountLinked() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean canConnect() {
        return false;
    }

    @Override
    public int getTinyIconResId() {
        return R.drawable.facebook_social_icon_rebranded;
    }

    @Override
    public final void onConnectTapped(final PostActionListener listener) {
        AppState.instance.getPostModel().logEventToAllSdks("facebookPagesConnectTapped");
        PagePermissions task = new PagePermissions();
        // The wrapper keeps the original listener and takes its activity from it when the login
        // succeeds.
        PostActionListener callback = new FacebookPagesCallback(listener);
        task.login(callback);
    }

    @Override
    public void finishConnect(final PostActionListener listener) {
        onConnectTapped(listener);
    }

    @Override
    public void resetPendingState() {
    }
}
