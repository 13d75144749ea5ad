/*
 * Represents a LinkedIn account on top of SocialNetworkAccount, with its labels, icons and
 * disconnect flow. disconnect shows a confirmation dialog whose confirm action calls
 * requestDisconnect, which posts a disconnect request for this account's network id. On success
 * the callback resets pending state, reruns the activity's onSetup and reports the new account
 * info. On failure it reports null and false.
 */
package app.social;

import com.google.gson.JsonObject;
import android.webkit.ValueCallback;

import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;

public class LinkedInConnector
extends SocialNetworkAccount {

    @Override
    public String getNetworkKey() {
        return "LinkedIn";
    }

    @Override
    public int getShareIconResId() {
        return R.drawable.linkedin_social_icon_rebranded;
    }

    @Override
    public int getTinyIconResId() {
        return R.drawable.linkedin_tiny_icon;
    }

    @Override
    public String getNetworkLabel() {
        return "LinkedIn";
    }

    @Override
    public String getDisplayName() {
        // Once an account exists, its stored name is shown without an @ prefix; otherwise the
        // network name is shown.
        if (hasAccount()) {
            return getAccountName();
        }

        return "LinkedIn";
    }

    public LinkedInConnector(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void disconnect(final PostActionListener listener) {
        SocialNetworkAccount.showDisconnectDialog(listener.getActivity(), R.string.linkedin_disconnect_dialog_title, new ValueCallback() {

            public void onReceiveValue(Object value) {
                LinkedInConnector.this.requestDisconnect(listener);
            }
        });
    }

    @Override
    public void requestDisconnect(final PostActionListener listener) {
        final FacebookAuthHelper task = new FacebookLinkTask();
        final String txt = "linkedin_disconnect";
        final String networkId = getNetworkId();
        final ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(Exception e, Object r) {
                AccountInfo accountInfo = (AccountInfo)r;
                if (e == null) {
                    LinkedInConnector.this.resetPendingState();
                    // Unlike the other disconnect callbacks here, this one runs the activity's
                    // onSetup before telling the listener, so the listener must still have an
                    // activity at that point.
                    listener.getActivity().onSetup();
                    listener.onAccountStateChanged(accountInfo, true);
                } else {
                    e.getMessage();
                    listener.onAccountStateChanged(null, false);
                }
            }
        };

        final JsonObject share = new JsonObject();
        final String apiSubdomain = "api";
        final String stagingHost = "api-staging.app.example";
        // Staging builds use the staging host; otherwise the production host is built from the api
        // subdomain.
        String apiHost = AppHelpers.isStaging() ? stagingHost : apiSubdomain + ".app.example";
        final AccountInfo currentUser = SessionManager.getInstance().currentBusiness;

        // The path ends in client_linkedin_disconnect, and the query holds the auth parameters,
        // social_account_id set to the network id, the common parameters and asynch=0.
        task.post(String.format("%s://%s/users/%s/client_%s?%s&%s=%s&%s&%s=%s", new Object[] { "https", apiHost, currentUser.slug, txt, ApiUrlBuilder.authQuery(currentUser), "social_account_id", networkId, ApiUrlBuilder.commonQueryParams(), "asynch", 0}), share, callback);
    }
}
