/*
 * Base for the three connect requests in this package: each subclass supplies a server URL and its
 * own activity request code. onActivityResult acts only on results carrying that code and reports
 * success or failure to the PostActionListener held in callback.
 */
package app.facebook;

import android.app.Activity;
import android.widget.Toast;

import app.callback2.PostActionListener;
import app.state.AppState;

import com.fenlalio.android.R;

public abstract class FacebookConnectRequest {
    /**
     * Receives the outcome; when null, matching results still show the failure toast but nobody is
     * told.
     */
    public PostActionListener callback;

    public final void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == getRequestCode()) {
            // Any other result than RESULT_OK, cancel included, shows the failure toast
            // and reports false.
            if (resultCode == Activity.RESULT_OK) {
                PostActionListener postActionListener = this.callback;
                if (postActionListener != null) {
                    postActionListener.onAccountSourceChanged(null, null, true);
                }
            } else {
                Toast.makeText(AppState.instance.displayContext, R.string.facebook_page_connect_failed_text, Toast.LENGTH_LONG).show();
                PostActionListener postActionListener = this.callback;
                if (postActionListener != null) {
                    postActionListener.onAccountSourceChanged(null, null, false);
                }
            }
        }
    }

    public abstract int getRequestCode();

    public abstract String getUrl();

    public interface ConnectCallback {
        void onResult(boolean success);
    }
}
