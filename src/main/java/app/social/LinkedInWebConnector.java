/*
 * A LinkedIn connector with no stored account JSON that authenticates through a web view.
 * finishConnect wraps the listener in a LinkedInCallback and runs the tap flow. That flow reports
 * success at once if an account exists. Otherwise it registers the listener on the activity's
 * LinkedIn connector and starts the authentication web view with request code 1275.
 */
package app.social;

import android.content.Intent;

import com.fenlalio.android.linkedin.LinkedInAuthenticateWebviewActivity;

import app.callback2.PostActionListener;
import app.designs.SessionManager;
import app.linkedin.ActivityResultCallback;
import app.listeners.BaseSocialConnectActivity;
import app.state.AppState;

public final class LinkedInWebConnector extends LinkedInConnector {
    public LinkedInWebConnector() {
        super(null);
    }

    @Override
    public boolean canConnect() {
        return false;
    }

    @Override
    public void finishConnect(PostActionListener listener) {
        LinkedInCallback callback = new LinkedInCallback(listener);

        onConnectTapped(callback);
    }

    @Override
    public void onConnectTapped(PostActionListener listener) {
        AppState.instance.getPostModel().logEventToAllSdks("linkedInConnectTapped");

        if (hasAccount()) {
            listener.onAccountSourceChanged(null, null, true);
            return;
        }

        final app.linkedin.LinkedInConnector connector = listener.getActivity().linkedinConnector;
        connector.linkedInApi = listener;
        final BaseSocialConnectActivity activity = listener.getActivity();
        final Intent authenticateIntent = new Intent(activity, LinkedInAuthenticateWebviewActivity.class);

        // Existing accounts: log out of the web session before authenticating again
        if (SessionManager.getInstance().getSocialAccounts().getLinkedInAccounts().size() > 0) {
            // Here the web view does not start directly: the logout page loads first, and it
            // receives an ActivityResultCallback holding the prepared intent.
            connector.loadLogoutPage(activity, new ActivityResultCallback(activity, authenticateIntent));
        } else {
            activity.startActivityForResult(authenticateIntent, 1275);
        }
    }
}
