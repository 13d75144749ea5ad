/*
 * Represents an Instagram Personal account on top of SocialNetworkAccount: its names, icons,
 * disconnecting and finishing a connection. disconnect asks for confirmation, and only on confirm
 * does requestDisconnect post to the server; the result resets pending state and reports the new
 * account info to the listener. finishConnect requires the Instagram app to be installed. It then
 * marks the account selected on the current post draft, or sets connectPending when there is no
 * draft, and always reports the outcome to the listener.
 */
package app.social;

import com.google.gson.JsonObject;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookLinkTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.listeners.BaseSocialConnectActivity;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.util.StringUtils;

public class InstagramPersonalConnector extends SocialNetworkAccount {
    @Override
    public String getNetworkKey() {
        return "Instagram";
    }

    @Override
    public int getShareIconResId() {
        return R.drawable.instagram_social_icon_rebranded;
    }

    @Override
    public int getTinyIconResId() {
        return R.drawable.instagram_tiny_icon;
    }

    @Override
    public String getNetworkLabel() {
        return "Instagram Personal";
    }

    @Override
    public String getDisplayName() {
        if (hasAccount()) {
            String name = getAccountName();

            // A name that already starts with @ is returned unchanged, so it never becomes @@name;
            // "shop" becomes "@shop".
            if (name.startsWith("@")) {
                return name;
            }

            return StringUtils.concat("@", name);
        }

        return "Instagram Personal";
    }

    public InstagramPersonalConnector(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void disconnect(final PostActionListener listener) {
        SocialNetworkAccount.showDisconnectDialog(listener.getActivity(), R.string.instagram_personal_disconnect_dialog_title, new ValueCallback() {
            public void onReceiveValue(Object value) {
                InstagramPersonalConnector.this.requestDisconnect(listener);
            }
        });
    }

    @Override
    public void requestDisconnect(PostActionListener listener) {
        FacebookAuthHelper task = new FacebookLinkTask();
        String networkId = getNetworkId();
        ResultCallback callback = disconnectCallback(listener);
        JsonObject body = new JsonObject();
        // Staging builds post to the staging API host; all other builds post to the production
        // host.
        String apiHost = AppHelpers.isStaging() ? "api-staging.app.example" : "api.app.example";
        AccountInfo currentUser = SessionManager.getInstance().currentBusiness;
        // The query carries the business's auth parameters, the account's network id as
        // social_account_id, the common parameters and asynch=0; the body is an empty JSON object.
        task.post(String.format("%s://%s/users/%s/client_instagram_disconnect?%s&%s=%s&%s&%s=%s", "https", apiHost, currentUser.slug,
                ApiUrlBuilder.authQuery(currentUser), "social_account_id", networkId, ApiUrlBuilder.commonQueryParams(), "asynch", "0"), body, callback);
    }

    @Override
    public void finishConnect(final PostActionListener listener) {
        boolean appInstalled = false;
        // success stays false unless the app is installed, so after the not-installed dialog the
        // listener is told the connection failed.
        boolean success = false;

        PackageManager pm = AppState.instance.appContext.getPackageManager();
        try {
            pm.getApplicationInfo("com.instagram.android", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInstalled) {
            final PostDraft postModel = AppState.instance.mixState;

            if (postModel != null) {
                postModel.setSocialAccountSelected(getAccountId(), true);
            } else {
                // With no draft to update, connectPending records that the selection was
                // requested.
                connectPending = true;
            }

            success = true;
        } else {
            showNotInstalledDialog(listener.getActivity());
        }

        listener.onAccountSourceChanged(null, null, success);
    }

    private ResultCallback disconnectCallback(final PostActionListener listener) {
        return new ResultCallback() {
            @Override
            public void onResult(Exception e, Object o) {
                AccountInfo accountInfo = (AccountInfo)o;
                // On success the pending state is cleared before the listener gets the new account
                // info; on failure the listener gets null and false.
                if (e == null) {
                    resetPendingState();
                    listener.onAccountStateChanged(accountInfo, true);
                } else {
                    e.getMessage();
                    listener.onAccountStateChanged(null, false);
                }
            }
        };
    }

    /**
     * Uses a dialog when there is an activity to host it, and otherwise a long toast on the
     * display context.
     */
    public static void showNotInstalledDialog(BaseSocialConnectActivity activity) {
        if (activity != null) {
            AlertBuilder dialogBuilder = new AlertBuilder(activity);
            dialogBuilder.setTitle(R.string.error_title);
            dialogBuilder.setMessage(R.string.error_instagram_not_installed_text);
            dialogBuilder.setConfirmText(R.string.error_ok_button_text);
            dialogBuilder.build().show(activity.getSupportFragmentManager(), null);
        } else {
            Toast.makeText(
                AppState.instance.displayContext,
                R.string.error_instagram_not_installed_text,
                Toast.LENGTH_LONG
            ).show();
        }
    }
}
