/*
 * Represents the personal Facebook account. Its connected state comes from the app session
 * together with the Facebook SDK's current access token, and its name and ID come from the current
 * business. Connecting starts a read-permission login. finishConnect then checks that the Facebook
 * app is installed and selects the account on the open draft, or sets connectPending when no draft
 * is open. Disconnecting first asks for confirmation, then posts to the backend disconnect
 * endpoint. On success it drops stored and selected account IDs the session no longer lists, then
 * logs out of the SDK.
 */
package app.social;

import com.google.gson.JsonObject;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenlalio.android.R;

import java.util.ArrayList;

import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.facebook.ReadPermissionConnector;
import app.ripl.helpers.AppHelpers;
import app.publish.AlertDialogs;
import app.state.AppState;

public class FacebookAccount extends SocialNetworkAccount
{
    public FacebookAccount() {}

    public FacebookAccount(JsonObject accountJson)
    {
        super(accountJson);
    }

    @Override
    public String getNetworkKey()
    {
        return "Facebook";
    }

    @Override
    public String getNetworkLabel()
    {
        return "Facebook";
    }

    @Override
    public int getShareIconResId()
    {
        return R.drawable.facebook_social_icon_rebranded;
    }

    @Override
    public boolean isAccountLinked()
    {
        // Linked means hasAccount, which also counts canConnect, so this can be true without a
        // live token.
        return hasAccount();
    }

    /**
     * True only with a logged-in session and a non-null AccessToken.getCurrentAccessToken().
     */
    public boolean isLoggedIn()
    {
        return SessionManager.getInstance().isLoggedIn() && com.facebook.AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void onConnectTapped(PostActionListener listener)
    {
        AppState.instance.getPostModel().logEventToAllSdks("facebookConnectTapped");
        new ReadPermissionConnector().login(listener);
    }

    @Override
    public void disconnect(PostActionListener listener)
    {
        // requestDisconnect runs only from the dialog's callback, so the network call follows the
        // user's confirmation.
        showDisconnectDialog(listener.getActivity(),
                R.string.facebook_disconnect_dialog_title, value -> requestDisconnect(listener));
    }

    @Override
    public void requestDisconnect(PostActionListener listener)
    {
        // The user ID and token come from the business current at call time; they form both the
        // post body and the social_account_id query value.
        AccountInfo session = SessionManager.getInstance().currentBusiness;

        FacebookAuthHelper helper = new FacebookLinkTask();
        String facebookUserId = session.facebookUserId;
        String facebookAccessToken = session.facebookAccessToken;
        ResultCallback callback = (value, obj) ->
        {
            AccountInfo sessionAccount = (AccountInfo)obj;
            // A null value means success; obj carries the updated account that is passed to the
            // listener.
            if (value == null)
            {
                // This is the session's account list after the reply; any ID missing from it is
                // treated as disconnected.
                ArrayList<String> accountIds = SessionManager.getInstance()
                        .getSocialAccounts().getAccountIds();
                PostDraft original = AppState.instance.mixState;
                if (original != null)
                {
                    // Drop selected accounts that no longer exist
                    for (String accountId : new ArrayList<String>(original.selectedAccountIds))
                    {
                        if (!accountIds.contains(accountId))
                        {
                            PostDraft current = AppState.instance.mixState;
                            SharedPrefs.removeSocialNetwork(accountId);
                            current.selectedAccountIds.remove(accountId);
                        }
                    }
                }
                // Stored network entries are pruned even when no draft is open.
                for (String id : SharedPrefs.getSocialNetworkNames())
                {
                    if (!accountIds.contains(id))
                    {
                        SharedPrefs.removeSocialNetwork(id);
                    }
                }
                // Local state is reset and the SDK is logged out before the listener hears of the
                // change, so isLoggedIn already reads false when it reacts.
                resetPendingState();
                com.facebook.login.LoginManager.getInstance().logOut();
                listener.onAccountStateChanged(sessionAccount, true);
            }
            else
            {
                listener.onAccountStateChanged(null, false);
            }
        };
        JsonObject params = FacebookAuthHelper.buildUserParams(facebookUserId, facebookAccessToken);
        // Staging builds send the request to the staging host.
        String server = AppHelpers.isStaging() ? "api-stg.socialapp.example" : "api.socialapp.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        // For example, with slug "shop" and user ID "42" the path is
        // /users/shop/client_facebook_disconnect and the query carries the auth part,
        // social_account_id=42, the common params and asynch=0.
        String url = String.format("%s://%s/users/%s/client_facebook_disconnect?%s&%s=%s&%s&%s=%s", "https", server,
                business.slug, ApiUrlBuilder.authQuery(business), "social_account_id", facebookUserId,
                ApiUrlBuilder.commonQueryParams(), "asynch", "0");

        helper.post(url, params, callback);
    }

    @Override
    public void finishConnect(PostActionListener listener)
    {
        boolean success = true;
        Context context = AppState.instance.appContext;
        int flags = 0;

        // Checks whether the Facebook app is installed
        try
        {
            // getApplicationInfo throws NameNotFoundException when com.facebook.katana is not
            // installed; flags 0 requests no extra metadata.
            context.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", flags);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            success = false;
            e.printStackTrace();
        }

        if (success)
        {
            // With a draft open the account is selected at once; otherwise connectPending records
            // the selection for later.
            if (AppState.instance.mixState != null)
            {
                AppState.instance.mixState.setSocialAccountSelected(getAccountId(), true);
            }
            else
            {
                connectPending = true;
            }
        }
        else
        {
            // The error is shown as a dialog when an activity is available, and otherwise as a
            // long toast on the display context.
            Context c = listener.getActivity();
            if (c != null)
            {
                AlertDialogs.showAlert(c, c
                        .getString(R.string.error_title), c
                        .getString(R.string.error_facebook_not_installed_text), c
                        .getString(R.string.error_ok_button_text), null);
            }
            else
            {
                Toast.makeText(AppState.instance.displayContext,
                        R.string.error_facebook_not_installed_text, Toast.LENGTH_LONG).show();
            }
        }
        // The listener is told in both cases, with no account and no error text, only the success
        // flag.
        listener.onAccountSourceChanged((AccountInfo) null, null, success);
    }

    @Override
    public String getProfileImageUrl()
    {
        // Builds the public profile picture address for the user ID, asking for a 200 by 200
        // square.
        return String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200", getNetworkId());
    }

    @Override
    public boolean hasAccount()
    {
        return isLoggedIn() || canConnect();
    }

    @Override
    public boolean hasInvalidToken()
    {
        // Any invalid-token error counted on the current business marks the token invalid.
        return SessionManager.getInstance().currentBusiness.invalidFacebookUserTokenErrorCount
                .intValue() > 0;
    }

    @Override
    public String getDisplayName()
    {
        if (hasAccount())
        {
            AccountInfo s = SessionManager.getInstance().currentBusiness;
            // trim removes the joining space when a part is empty, so first name "Ana" with last
            // name "" gives "Ana".
            return String.format("%s %s", s.firstName, s.lastName).trim();
        }
        return getNetworkLabel();
    }

    @Override
    public String getNetworkId()
    {
        // The ID is the session user's Facebook ID, not a value from accountJson.
        return SessionManager.getInstance().currentBusiness.facebookUserId;
    }
}
