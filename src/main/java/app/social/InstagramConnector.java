/*
 * An Instagram connector with no stored account JSON that authenticates in a web view.
 * finishConnect checks whether the Instagram app package is installed. If it is, it runs the tap
 * flow through an InstagramCallback; if not, it shows the not-installed dialog. The tap flow
 * reports success at once when an account already exists. Otherwise it registers the listener on
 * the activity's instagramConnector and starts the web view activity with request code 1274.
 */
package app.social;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import com.fenlalio.android.instagram.InstagramAuthenticateWebviewActivity;

import app.callback2.PostActionListener;
import app.state.AppState;

public final class InstagramConnector extends InstagramPersonalConnector {
    public InstagramConnector() {
        super(null);
    }

    @Override
    public boolean canConnect() {
        return false;
    }
    
    @Override
    public boolean canRetry() {
        // Retry is offered only when the inherited expired flag is set.
        return expired;
    }
    
    @Override
    public void finishConnect(PostActionListener listener) {
        boolean appInstalled = false;

        final PackageManager pm = AppState.instance.appContext.getPackageManager();
        try {
            pm.getApplicationInfo("com.instagram.android", 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInstalled) {
            onConnectTapped(new InstagramCallback(listener));
        } else {
            showNotInstalledDialog(listener.getActivity());
        }
    }

    @Override
    public void onConnectTapped(PostActionListener listener) {
        AppState.instance.getPostModel().logEventToAllSdks("instagramConnectTapped");

        if (hasAccount()) {
            listener.onAccountSourceChanged(null, null, true);
            return;
        }

        listener.getActivity().instagramConnector.host = listener;
        final ComponentActivity activity = listener.getActivity();
        final Intent intent = new Intent(activity, InstagramAuthenticateWebviewActivity.class);
        activity.startActivityForResult(intent, 1274);
    }
}
