/*
 * Runs the Facebook sign-in and account-connect flow for a PostActionListener and reports the
 * outcome through onAccountSourceChanged. login registers LoginCallback with the activity's
 * CallbackManager, then startLogin parks onLoginComplete in pendingCallback and either shows the
 * account-switch overlay or starts an SDK read-permission login. The login result comes back
 * through LoginCallback, sometimes via a confirm overlay, to connectAccount, which posts the token
 * to the server and on success fires pendingCallback. listener, pendingCallback and the flags are
 * mutable state shared by all these callbacks.
 */
package app.facebook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentTransaction;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthHelper;
import app.auth.FacebookSyncTask;
import app.callback2.PostActionListener;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.ripl.helpers.AppHelpers;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;
import app.util.StringUtils;
import app.ui.SwitchFacebookAccountFragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenlalio.android.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FacebookConnector {
    /**
     * Run and cleared by invokePendingCallback after a successful server connect.
     */
    public ValueCallback pendingCallback;
    public PostActionListener listener;
    public FacebookSyncTask request;
    /**
     * Sent as email_opt_out only when non-null.
     */
    public Boolean emailOptOut;
    public boolean createBusiness;
    /**
     * When true, startLogin shows the account-switch overlay instead of an SDK login.
     */
    public boolean reauthorize;

    /**
     * True only if a current token exists and holds every listed permission; with a token an empty
     * list gives true, and without one the answer is false.
     */
    public static boolean hasPermissions(List<String> permissions) {
        AccessToken accessToken = AccessToken.Companion.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!accessToken.getPermissions().contains(permission)) {
                return false;
            }
        }
        return true;
    }

    public final void startLogin(PostActionListener listener) {
        // Already signed in with a token that has the basic permissions: skip the SDK login
        // entirely.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (hasBasicPermissions() && AccessToken.Companion.getCurrentAccessToken() != null) {
                onLoginComplete(listener.getActivity());
                return;
            }
        }
        this.pendingCallback = new ValueCallback() {
            @Override
            public final void onReceiveValue(Object value) {
                FacebookConnector.this.onLoginComplete(listener.getActivity());
            }
        };
        // This branch reads the field listener, not the argument, so login must have set it first.
        if (this.reauthorize) {
            SwitchFacebookAccountFragment switchFacebookAccountFragment = new SwitchFacebookAccountFragment();
            switchFacebookAccountFragment.onSuccessCallback = new ReauthSuccessCallback(this);
            switchFacebookAccountFragment.onCancelCallback = new ReauthCancelCallback(this);
            FragmentTransaction transaction = this.listener.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.info_overlay_container, switchFacebookAccountFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager loginManager = LoginManager.getInstance();
            BaseSocialConnectActivity activity = listener.getActivity();
            ArrayList permissions = getReadPermissions();
            // Subclasses that override getReadPermissions must keep publish permissions out, or
            // this throws before any login starts.
            loginManager.logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * Shows a wait dialog, then posts the user id and token plus business fields to the server
     * login endpoint. The dialog is built once per activity, cached in activity.dialog, and
     * dismissed by the result callback. Example: createBusiness false, businessTypeId "3",
     * businessName null gives business_type_id "3" and no business_name.
     */
    public final void connectAccount(LoginResult loginResult, String token, String businessTypeId, String businessName) {
        this.request = new FacebookSyncTask();
        if (listener.getActivity() != null) {
            BaseSocialConnectActivity activity = listener.getActivity();
            if (activity.dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(R.layout.wait_to_interact_view);
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                activity.dialog = dialog;
            }
            activity.dialog.show();
        }
        FacebookAuthHelper helper = request;
        String userId = loginResult.getAccessToken().getUserId();
        Boolean emailOptOut = this.emailOptOut;
        Boolean createBusiness = this.createBusiness;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public final void onResult(Exception error, Object result) {
                AccountInfo accountInfo = (AccountInfo) result;
                if (FacebookConnector.this.listener.getActivity() != null) {
                    Dialog dialog = FacebookConnector.this.listener.getActivity().dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Success logs facebookConnected and runs the pending callback; an error goes to
                // onError, which passes its message to the listener.
                if (error == null) {
                    AppState.instance.getPostModel().logEventToAllSdks("facebookConnected");
                    FacebookConnector.this.invokePendingCallback();
                } else {
                    FacebookConnector.this.onError(error);
                }
            }
        };
        helper.getClass();
        JsonObject userParams = FacebookAuthHelper.buildUserParams(userId, token);
        // When creating a business, any given type id and name are not sent.
        if (createBusiness.booleanValue()) {
            userParams.addProperty("create_business", createBusiness);
        } else {
            if (businessTypeId != null) {
                userParams.addProperty("business_type_id", businessTypeId);
            }
            if (businessName != null) {
                userParams.addProperty("business_name", businessName);
            }
        }
        // AppHelpers.isStaging picks the staging or production API host.
        String url = String.format("%s://%s/users/client_facebook_login.json?%s", new Object[]{"https", AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example", ApiUrlBuilder.commonQueryParams()});
        userParams.addProperty("pro_preview", "true");
        if (emailOptOut != null) {
            userParams.addProperty("email_opt_out", emailOptOut);
        }
        helper.post(url, userParams, resultCallback);
    }

    /**
     * Entry point; stores the listener for every later callback. If the session is logged in and
     * the token holds all of getPermissions, success is reported at once with no SDK login.
     */
    public final void login(PostActionListener postActionListener) {
        this.listener = postActionListener;
        if (SessionManager.getInstance().isLoggedIn()) {
            if (hasPublicPermissions()) {
                if (this.listener != null) {
                    this.listener.onAccountSourceChanged(null, null, true);
                    return;
                }
                return;
            }
        }
        // Past that early return, postActionListener must be non-null, since its activity supplies
        // the CallbackManager.
        CallbackManager callbackManager = postActionListener.getActivity().activityResultHandler;
        LoginManager loginManager = LoginManager.getInstance();
        LoginCallback loginCallback = new LoginCallback(this);
        // The activity must supply a CallbackManager made by CallbackManager.Factory.
        // Registered before starting the login so the activity result reaches LoginCallback.
        loginManager.registerCallback(callbackManager, loginCallback);
        startLogin(postActionListener);
    }

    public ArrayList getReadPermissions() {
        return new ArrayList(Arrays.asList(new String[]{"email", "public_profile"}));
    }

    public List<String> getPermissions() {
        return new ArrayList(Arrays.asList(new String[]{"public_profile"}));
    }

    /**
     * Reports false to the listener. A non-null exception is also logged as
     * failedToConnectFacebook with its error map and its message is passed on; null, used for
     * cancels, gives a null message.
     */
    public final void onError(Exception exc) {
        String message = null;
        if (exc != null) {
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            tracker.getClass();
            HashMap map = AnalyticsTracker.buildErrorMap(exc);
            tracker.logEventWithProperties("failedToConnectFacebook", new JSONObject(map));
            message = exc.getMessage();
        }
        PostActionListener postActionListener = this.listener;
        if (postActionListener != null) {
            postActionListener.onAccountSourceChanged(null, message, false);
        }
    }

    public final boolean hasPublicPermissions() {
        return hasPermissions(getPermissions());
    }

    public boolean hasBasicPermissions() {
        return hasPermissions(new ArrayList(Arrays.asList(new String[]{"public_profile"})));
    }

    /**
     * Clearing after the run means a stored callback fires once; with none stored this does
     * nothing.
     */
    public void invokePendingCallback() {
        ValueCallback callback = this.pendingCallback;
        if (callback != null) {
            callback.onReceiveValue(null);
            this.pendingCallback = null;
        }
    }

    /**
     * ReadPermissionConnector overrides this to request extra permissions before reporting.
     */
    public void onLoginComplete(BaseSocialConnectActivity activity) {
        PostActionListener postActionListener = this.listener;
        if (postActionListener != null) {
            postActionListener.onAccountSourceChanged(null, null, true);
        }
    }
}
