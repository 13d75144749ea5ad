/*
 * Represents a Facebook page account backed by its JSON: it decides whether the page can be
 * connected, selected for posting and disconnected, and derives ids and the profile picture from
 * that JSON. Selection lives in the current post draft (AppState mixState) when one exists,
 * otherwise in connectPending. Connecting runs the page-permissions login and then selects the
 * account. Disconnecting confirms in a dialog, posts a request to the API and then clears the
 * selection. Which fields give the ids depends on whether the entry carries a meaningful
 * access_token.
 */
package app.social;

import android.webkit.ValueCallback;

import com.google.gson.JsonObject;
import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.auth.FacebookLinkTask;
import app.auth.FacebookAuthHelper;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.facebook.PagePermissions;
import app.ripl.helpers.AppHelpers;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;

public class FacebookPageAccount extends FacebookAccount {
    public FacebookPageAccount(JsonObject acctJson) {
        super(acctJson);
    }

    @Override
    public final boolean isAccountLinked() {
        return hasAccount() && this.accountJson != null;
    }

    @Override
    public boolean canConnect() {
        // Connecting needs both a logged-in session and granted page permissions.
        return SessionManager.getInstance().isLoggedIn() && new PagePermissions().isGranted();
    }

    /**
     * Selects the account in the open draft, or marks it pending when there is no draft;
     * finishConnect calls this after a successful connect.
     */
    public void markDisconnected() {
        PostDraft draft = AppState.instance.mixState;
        if (draft != null) {
            draft.setSocialAccountSelected(getAccountId(), true);
        } else {
            connectPending = true;
        }
    }

    @Override
    public void onConnectTapped(final PostActionListener listener) {
        new PagePermissions().login(listener);
    }

    @Override
    public final void resetPendingState() {
        // With a draft, only the draft's selection is cleared and the stored social-network
        // setting is untouched. Without one, both the pending flag and that setting are cleared.
        PostDraft draft = AppState.instance.mixState;
        if (draft != null) {
            draft.setSocialAccountSelected(getAccountId(), false);
            return;
        }
        connectPending = false;
        SharedPrefs.updateSocialNetwork(getAccountId(), false);
    }

    @Override
    public final void disconnect(final PostActionListener listener) {
        // The disconnect request is sent only from the dialog's value callback.
        SocialNetworkAccount.showDisconnectDialog(listener.getActivity(), getDisconnectDialogTitle(), new ValueCallback() {
            @Override
            public final void onReceiveValue(Object o) {
                FacebookPageAccount.this.requestDisconnect(listener);
            }
        });
    }

    @Override
    public void requestDisconnect(final PostActionListener listener) {
        FacebookAuthHelper task = new FacebookLinkTask();
        String networkId = getNetworkId();
        ResultCallback callback = new ResultCallback() {
            @Override
            public final void onResult(Exception e, Object result) {
                AccountInfo info = (AccountInfo) result;
                if (e == null) {
                    // Selection is cleared before the listener hears of success, so its refresh
                    // sees the account unselected.
                    FacebookPageAccount.this.resetPendingState();
                    listener.onAccountStateChanged(info, true);
                    return;
                }
                e.getMessage();
                listener.onAccountStateChanged(null, false);
            }
        };
        JsonObject body = new JsonObject();
        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        AccountInfo user = SessionManager.getInstance().currentBusiness;
        task.post(String.format("%s://%s/users/%s/client_facebook_page_disconnect?%s&%s=%s&%s&%s=%s", "https", host, user.slug,
                ApiUrlBuilder.authQuery(user), "social_account_id", networkId, ApiUrlBuilder.commonQueryParams(), "asynch", "0"), body, callback);
    }

    @Override
    public void finishConnect(final PostActionListener listener) {
        // An entry that already has an account skips login and is selected and reported as a
        // success at once.
        if (hasAccount()) {
            markDisconnected();
            listener.onAccountSourceChanged(null, null, true);
            return;
        }
        // This wrapping listener routes the login result. Success selects the account and forwards
        // the info; failure shows the message, clears the pending flag and forwards the message.
        onConnectTapped(new PostActionListener() {
            @Override
            public final void onAccountSourceChanged(AccountInfo info, String message, boolean success) {
                if (success) {
                    FacebookPageAccount.this.markDisconnected();
                    listener.onAccountSourceChanged(info, null, true);
                    return;
                }
                SocialNetworkAccount.showError(message);
                FacebookPageAccount.this.connectPending = false;
                listener.onAccountSourceChanged(null, message, false);
            }

            @Override
            public final BaseSocialConnectActivity getActivity() {
                return listener.getActivity();
            }

            @Override
            public final void onAccountStateChanged(AccountInfo info, boolean success) {
            }
        });
    }

    @Override
    public final String getProfileImageUrl() {
        // With an access_token, the picture comes from the Facebook Graph as a 200x200 square
        // built from the entry's id and that token. Otherwise the stored profile_image_url is
        // returned.
        if (JsonUtils.isMeaningful(JsonUtils.getString(this.accountJson, "access_token"))) {
            String fbId;
            Object[] objArr = new Object[2];
            if (JsonUtils.isMeaningful(JsonUtils.getString(this.accountJson, "access_token"))) {
                fbId = JsonUtils.getString(this.accountJson, "id");
            } else {
                fbId = JsonUtils.getString(this.accountJson, "network_id");
            }
            objArr[0] = fbId;
            objArr[1] = JsonUtils.isMeaningful(JsonUtils.getString(this.accountJson, "access_token")) ? JsonUtils.getString(this.accountJson, "access_token") : JsonUtils.getString(this.accountJson, "token");
            return String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200&access_token=%s", objArr);
        }
        return JsonUtils.getString(this.accountJson, "profile_image_url");
    }

    @Override
    public final String getDisplayName() {
        return JsonUtils.getString(this.accountJson, "name");
    }

    @Override
    public String getNetworkId() {
        // Token-bearing entries use id and others use network_id, so for token entries
        // getNetworkId and getAccountId return the same value.
        return JsonUtils.isMeaningful(JsonUtils.getString(this.accountJson, "access_token")) ? JsonUtils.getString(this.accountJson, "id") : JsonUtils.getString(this.accountJson, "network_id");
    }

    @Override
    public final String getAccountId() {
        // Entries carrying an access_token return the page id here, so isSelected looks up that id
        // in the draft's ids.
        if (JsonUtils.isMeaningful(JsonUtils.getString(this.accountJson, "access_token"))) {
            return getNetworkId();
        }
        return super.getAccountId();
    }

    @Override
    public final boolean hasInvalidToken() {
        return SocialNetworkAccount.hasInvalidTokenError(this.accountJson);
    }

    @Override
    public boolean isSelected() {
        if (AppState.instance.mixState != null) {
            // Membership is tested with getAccountId, the same id that markDisconnected and
            // resetPendingState write into the draft.
            return AppState.instance.mixState.selectedAccountIds.contains(getAccountId());
        }
        return this.connectPending;
    }

    public int getDisconnectDialogTitle() {
        return R.string.facebook_page_disconnect_dialog_title;
    }

    @Override
    public String getNetworkKey() {
        return "FacebookPage";
    }

    @Override
    public final int getShareIconResId() {
        return R.drawable.facebook_social_icon_rebranded;
    }
}
