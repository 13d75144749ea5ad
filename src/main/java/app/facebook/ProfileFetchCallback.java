/*
 * Handles the Graph "me" reply that LoginCallback requests when no app session exists, and shows a
 * confirm overlay with the profile name and picture. Yes connects the account through
 * ConnectCompleteCallback, try again restarts login through LoginSuccessCallback, and close
 * reports failure through LoginCancelCallback. The overlay goes into the activity's info overlay
 * container and onto the back stack, so back removes it.
 */
package app.facebook;

import app.analytics.JsonUtils;
import app.ui.ConfirmFacebookConnectFragment;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.LoginActivity;

import com.google.gson.JsonParser;

import org.json.JSONObject;

public final class ProfileFetchCallback implements GraphRequest.Callback {
    public final LoginCallback loginCallback;
    public final String token;
    public final LoginResult loginResult;

    public ProfileFetchCallback(LoginCallback loginCallback, String token, LoginResult loginResult) {
        this.loginCallback = loginCallback;
        this.token = token;
        this.loginResult = loginResult;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        JSONObject responseJson = response.getJSONObject();
        // The org.json reply is reparsed as a Gson object so JsonUtils can read "name"; a missing
        // body passes null instead.
        String name = JsonUtils.getString(responseJson == null ? null : JsonParser.parseString(responseJson.toString()).getAsJsonObject(), "name");
        LoginCallback callback = this.loginCallback;
        FacebookConnector connector = callback.connector;
        String token = this.token;
        LoginResult result = this.loginResult;
        String businessTypeId = callback.businessTypeId;
        String businessName = callback.businessName;
        connector.getClass();
        ConfirmFacebookConnectFragment confirmFacebookConnectFragment = new ConfirmFacebookConnectFragment();
        // Exact class match: only on LoginActivity itself, not a subclass, is hideBackground set
        // to false.
        if (connector.listener.getActivity().getClass() == LoginActivity.class) {
            confirmFacebookConnectFragment.hideBackground = false;
        }
        confirmFacebookConnectFragment.bodyText = name;
        // Graph picture endpoint for the token's user id, asking a 200 by 200 square.
        confirmFacebookConnectFragment.imageUrl = String.format("https://graph.facebook.com/%s/picture?type=square&width=200&height=200", new Object[]{result.getAccessToken().getUserId()});
        confirmFacebookConnectFragment.yesCallback = new ConnectCompleteCallback(connector, result, token, businessTypeId, businessName);
        confirmFacebookConnectFragment.tryAgainCallback = new LoginSuccessCallback(connector);
        confirmFacebookConnectFragment.closeCallback = new LoginCancelCallback(connector);
        FragmentTransaction transaction = connector.listener.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.info_overlay_container, confirmFacebookConnectFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
