/*
 * Represents a Twitter account on top of SocialNetworkAccount, with its labels, icons, profile
 * image and disconnect flow. When the account exists but its token is invalid, disconnect shows a
 * refresh-or-disconnect dialog; otherwise it shows the plain confirmation dialog. Both disconnect
 * routes end in TwitterDisconnectCallback calling requestDisconnect. The result of that request
 * either resets pending state and reports the account info, or reports failure.
 */
package app.social;

import com.google.gson.JsonObject;
import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.dialog.TwoButtonDialog;
import app.engagement.AccountInfo;
import app.listeners.BaseSocialConnectActivity;
import app.ripl.helpers.AppHelpers;
import app.util.StringUtils;

public class TwitterConnector
extends SocialNetworkAccount {

    @Override
    public String getNetworkKey() {
        return "Twitter";
    }

    @Override
    public int getShareIconResId() {
        return R.drawable.twitter_social_icon_rebranded;
    }

    @Override
    public int getTinyIconResId() {
        return R.drawable.twitter_tiny_icon;
    }

    @Override
    public String getNetworkLabel() {
        return "Twitter";
    }

    public TwitterConnector(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void disconnect(final PostActionListener listener) {
        // The two-choice dialog appears only when isRefreshing holds, meaning an account exists
        // and its token is invalid.
        if (isRefreshing()) {
            BaseSocialConnectActivity activity = listener.getActivity();

            TwitterAuthCallback authCallback = new TwitterAuthCallback(this, listener);
            TwitterDisconnectChoiceCallback disconnectCallback = new TwitterDisconnectChoiceCallback(this, listener);

            TwoButtonDialog dialog = new TwoButtonDialog();

            String title = activity.getResources().getString(R.string.twitter_refresh_or_disconnect_dialog_title);
            String refreshTitle = activity.getResources().getString(R.string.account_out_of_date_dialog_refresh_option_text);
            String disconnectTitle = activity.getResources().getString(R.string.account_out_of_date_dialog_disconnect_option_text);
            String message = activity.getResources().getString(R.string.account_out_of_date_dialog_message);

            // TwitterDisconnectChoiceCallback, one of the two actions given to the dialog, opens
            // the ordinary disconnect confirmation, so disconnecting from here takes a second
            // confirmation.
            dialog.setContent(title, message, refreshTitle, disconnectTitle, new ConfirmDialogCallbacks(authCallback, disconnectCallback));

            dialog.show(activity.getSupportFragmentManager(), null);
        } else {
            SocialNetworkAccount.showDisconnectDialog(listener.getActivity(), R.string.twitter_disconnect_dialog_title, new TwitterDisconnectCallback(this, listener));
        }
    }

    @Override
    public void requestDisconnect(final PostActionListener listener) {
        final FacebookAuthHelper task = new FacebookLinkTask();
        final String txt = "twitter_disconnect";
        final String networkId = getNetworkId();
        final ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(Exception e, Object r) {
                AccountInfo accountInfo = (AccountInfo)r;
                if (e == null) {
                    // Pending state is reset only after a successful request.
                    TwitterConnector.this.resetPendingState();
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
        // Staging builds use the staging host; all others use the production host.
        String apiHost = AppHelpers.isStaging() ? stagingHost : apiSubdomain + ".app.example";
        final AccountInfo currentUser = SessionManager.getInstance().currentBusiness;

        // The path ends in client_twitter_disconnect. The query carries the auth parameters,
        // social_account_id set to the network id, the common parameters and asynch=0, and the
        // body is an empty JSON object.
        task.post(String.format("%s://%s/users/%s/client_%s?%s&%s=%s&%s&%s=%s", new Object[] { "https", apiHost, currentUser.slug, txt, ApiUrlBuilder.authQuery(currentUser), "social_account_id", networkId, ApiUrlBuilder.commonQueryParams(), "asynch", 0}), share, callback);
    }

    @Override
    public boolean isRefreshing() {
        return hasAccount() && hasInvalidToken();
    }

    @Override
    public String getProfileImageUrl() {
        if (!hasAccount()) {
            return null;
        }

        String profileImageUrl = JsonUtils.getString(accountJson, "profile_image_url");
        // When the stored profile_image_url is empty, a URL is built from the account name
        // instead; with no account the method returns null.
        if (profileImageUrl.isEmpty()) {
            profileImageUrl = String.format("https://twitter.com/%s/profile_image?size=bigger", getAccountName());
        }
        return profileImageUrl;
    }

    @Override
    public String getDisplayName() {
        if (hasAccount()) {
            String name = getAccountName();

            // A name already starting with @ is kept unchanged; "shop" becomes "@shop".
            if (name.startsWith("@")) {
                return name;
            }

            return StringUtils.concat("@", name);
        }

        return "Twitter";
    }
}
