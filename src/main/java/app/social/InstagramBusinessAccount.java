/*
 * Represents an Instagram business account linked through Facebook. It reuses FacebookAccount but
 * takes its ID, picture, display name and token state from its own account JSON rather than the
 * session. Connecting finishes without the app-install check: it selects the account on the open
 * draft or sets connectPending, and it always reports success. Disconnecting confirms with a
 * dialog, then posts to the Instagram disconnect endpoint with an empty body and clears pending
 * state on success.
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
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.util.StringUtils;

public final class InstagramBusinessAccount extends FacebookAccount
{
    public InstagramBusinessAccount(JsonObject accountJson)
    {
        super(accountJson);
    }

    @Override
    public final String getNetworkKey()
    {
        return "FacebookInstagram";
    }

    @Override
    public final String getNetworkType()
    {
        return "InstagramBusiness";
    }

    @Override
    public final String getNetworkLabel()
    {
        return "FacebookInstagram";
    }

    @Override
    public final int getShareIconResId()
    {
        return R.drawable.instagram_social_icon_rebranded;
    }

    @Override
    public final int getTinyIconResId()
    {
        return R.drawable.instagram_tiny_icon;
    }

    @Override
    public final String getNetworkId()
    {
        // Unlike the parent, the ID comes from network_id in accountJson.
        return JsonUtils.getString(accountJson, "network_id");
    }

    @Override
    public final void disconnect(PostActionListener listener)
    {
        showDisconnectDialog(listener.getActivity(),
                R.string.instagram_business_disconnect_dialog_title, value -> requestDisconnect(listener));
    }

    @Override
    public final void finishConnect(PostActionListener listener)
    {
        // This skips the parent's check that the Facebook app is installed.
        if (AppState.instance.mixState != null)
        {
            AppState.instance.mixState.setSocialAccountSelected(getAccountId(), true);
        }
        else
        {
            connectPending = true;
        }
        // Success is reported unconditionally.
        listener.onAccountSourceChanged((AccountInfo) null, null, true);
    }

    @Override
    public final void requestDisconnect(PostActionListener listener)
    {
        FacebookAuthHelper helper = new FacebookLinkTask();
        // The value sent as social_account_id is this account's network_id.
        String facebookUserId = getNetworkId();
        ResultCallback callback = (value, obj) ->
        {
            AccountInfo s = (AccountInfo)obj;
            if (value == null)
            {
                resetPendingState();
                listener.onAccountStateChanged(s, true);
            }
            else
            {
                value.getMessage();
                listener.onAccountStateChanged(null, false);
            }
        };
        JsonObject params = new JsonObject();
        String server = AppHelpers.isStaging() ? "api-stg.socialapp.example" : "api.socialapp.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        String url = String.format("%s://%s/users/%s/client_facebook_instagram_disconnect?%s&%s=%s&%s&%s=%s", "https", server,
                business.slug, ApiUrlBuilder.authQuery(business), "social_account_id", facebookUserId,
                ApiUrlBuilder.commonQueryParams(), "asynch", "0");

        helper.post(url, params, callback);
    }

    @Override
    public final boolean hasInvalidToken()
    {
        // Token state comes from this account's JSON, not from the business-wide counter the
        // parent uses.
        return hasInvalidTokenError(accountJson);
    }

    @Override
    public final String getProfileImageUrl()
    {
        return JsonUtils.getString(accountJson, "profile_image_url");
    }

    @Override
    public final String getDisplayName()
    {
        if (hasAccount())
        {
            String name = getAccountName();
            // "@" is added only when missing: "shop" becomes "@shop", and "@shop" stays as it is.
            return !name.startsWith("@") ? StringUtils.concat("@", name) : name;
        }
        // Without an account, the network key text is shown as the name.
        return "FacebookInstagram";
    }
}
