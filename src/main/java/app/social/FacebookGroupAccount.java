/*
 * Represents a Facebook group as a posting target, built on the page account. Its ID comes from
 * "id" when the JSON holds an access token and from "network_id" otherwise. Login requires the
 * session plus a token that grants both public_profile and publish_to_groups. finishConnect
 * completes at once when groupAdded is set. Otherwise it keeps the listener, registers
 * addGroupReceiver and opens the add-to-group activity, and the connection finishes when that
 * receiver gets its broadcast. Disconnecting posts to the group disconnect endpoint with an empty
 * body.
 */
package app.social;

import com.google.gson.JsonObject;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.FacebookGroupAddRiplActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.analytics.SocialAccountSync;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.facebook.GroupPermissions;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.events.EventCenter;

public final class FacebookGroupAccount extends FacebookPageAccount
{
    public FacebookGroupAccount(JsonObject accountJson)
    {
        super(accountJson);
    }

    @Override
    public final String getNetworkKey() { return "FacebookGroup"; }

    @Override
    public final String getNetworkId()
    {
        // For example, with access_token "abc" and id "7" this returns "7"; without a meaningful
        // token it returns network_id.
        return JsonUtils.isMeaningful((JsonUtils.getString(accountJson, "access_token"))) ?
                JsonUtils.getString(accountJson, "id") :
                JsonUtils.getString(accountJson, "network_id");
    }

    @Override
    public final int getDisconnectDialogTitle()
    {
        return R.string.facebook_group_disconnect_dialog_title;
    }

    /**
     * Starts true; isDisplayable returns it, and finishConnect opens the add-to-group flow only
     * while it is false.
     */
    public boolean groupAdded = true;
    /**
     * Holds the listener passed to finishConnect, so the receiver can report to it when the
     * broadcast arrives later.
     */
    public PostActionListener callback;
    // Finishes connecting once the app has been added to the group
    public BroadcastReceiver addGroupReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Unregistering first means a later broadcast of the same event no longer reaches this
            // receiver.
            EventCenter.unregisterReceiver(this);
            boolean success = intent.getBooleanExtra("addRiplToGroupSuccess", false);
            String error = intent.getStringExtra("addRiplToGroupError");
            if (success)
            {
                // The qualified super call runs FacebookPageAccount.finishConnect and skips this
                // class's override, which would reopen the add-group flow while groupAdded is
                // false.
                FacebookGroupAccount.super.finishConnect(callback);
                // Once set, later finishConnect calls take the direct path and the group becomes
                // displayable.
                groupAdded = true;
                EventCenter.broadcast("groupPermissionsUpdated");
            }
            else if (callback != null)
            {
                AccountInfo session = SessionManager.getInstance().currentBusiness;
                // Failure passes the broadcast's error text with the current business; with no
                // stored listener nothing is reported.
                callback.onAccountSourceChanged(session, error, false);
            }
        }
    };

    @Override
    public final boolean isLoggedIn()
    {
        if (!SessionManager.getInstance().isLoggedIn())
        {
            return false;
        }
        // Both names must appear in the token's granted permissions; one missing makes the check
        // false.
        Collection<String> permissions = new ArrayList<>(
                Arrays.asList("public_profile", "publish_to_groups"));
        com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
        if (token == null)
        {
            return false;
        }
        // Every listed permission has to be granted
        for (String permission : permissions)
        {
            if (!token.getPermissions().contains(permission))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isDisplayable()
    {
        return groupAdded;
    }

    @Override
    public final void onAccountChanged()
    {
        // The sync call takes a list, so this account is wrapped alone; after syncing, any account
        // that is not displayable is deselected on the open draft.
        ArrayList<SocialNetworkAccount> accounts = new ArrayList<>();
        accounts.add(this);
        new SocialAccountSync().syncAccountIds(accounts, new SocialAccountSync.SyncListener() {
            @Override
            public final void onSynced(boolean success)
            {
                for (SocialNetworkAccount account : accounts)
                {
                    if (!account.isDisplayable())
                    {
                        PostDraft original = AppState.instance.mixState;
                        // Only applies when a draft is open.
                        if (original != null)
                        {
                            original.setSocialAccountSelected(account.getAccountId(), false);
                        }
                    }
                }
                // The broadcast goes out whatever the success flag is.
                EventCenter.broadcast("groupPermissionsUpdated");
            }
        });
    }

    @Override
    public final boolean isSelected()
    {
        if (AppState.instance.mixState != null)
        {
            // With a draft open, selection comes from its selectedAccountIds; with none,
            // connectPending stands in.
            return AppState.instance.mixState.selectedAccountIds.contains(getAccountId());
        }
        return connectPending;
    }

    @Override
    public final void markDisconnected()
    {
        if (AppState.instance.mixState != null)
        {
            AppState.instance.mixState.setSocialAccountSelected(getAccountId(), true);
        }
        else
        {
            connectPending = true;
        }
    }

    @Override
    public final void onConnectTapped(PostActionListener listener)
    {
        new GroupPermissions().login(listener);
    }

    @Override
    public final void requestDisconnect(PostActionListener listener)
    {
        FacebookAuthHelper helper = new FacebookLinkTask();
        // social_account_id follows getNetworkId, so it is either id or network_id as described
        // above.
        String facebookUserId = getNetworkId();
        ResultCallback callback = (value, obj) ->
        {
            AccountInfo sessionAccount = (AccountInfo)obj;
            // A null value means success: pending state is reset and the returned account goes to
            // the listener.
            if (value == null)
            {
                resetPendingState();
                listener.onAccountStateChanged(sessionAccount, true);
            }
            else
            {
                value.getMessage();
                listener.onAccountStateChanged(null, false);
            }
        };
        // The body is empty; the account and business are identified only through the URL.
        JsonObject params = new JsonObject();
        String server = AppHelpers.isStaging() ? "api-stg.socialapp.example" : "api.socialapp.example";
        AccountInfo business = SessionManager.getInstance().currentBusiness;
        String url = String.format("%s://%s/users/%s/client_facebook_group_disconnect?%s&%s=%s&%s&%s=%s", "https", server,
                business.slug, ApiUrlBuilder.authQuery(business), "social_account_id", facebookUserId,
                ApiUrlBuilder.commonQueryParams(), "asynch", "0");

        helper.post(url, params, callback);
    }

    @Override
    public final void finishConnect(PostActionListener listener)
    {
        // When the group is already added, the page account's connect flow runs directly.
        if (groupAdded)
        {
            super.finishConnect(listener);
        }
        else
        {
            // Stored before the receiver is registered, so the listener is in place by the time
            // the broadcast comes.
            callback = listener;
            EventCenter.registerReceiver(addGroupReceiver, "onFacebookGroupAppAdded");
            Bundle bundle = new Bundle();
            // The activity is told which account to add through this bundle key.
            bundle.putString("facebookGroupAccountRiplId", getAccountId());
            Intent intent = new Intent(listener.getActivity(), FacebookGroupAddRiplActivity.class);
            intent.putExtras(bundle);
            // Unlike FacebookAccount.finishConnect, nothing here checks getActivity() for null, so
            // an activity must be present.
            listener.getActivity().startActivity(intent);
        }
    }
}
