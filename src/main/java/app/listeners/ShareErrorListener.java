/*
 * Account listener for the share screen. State changes are ignored. A source change always clears
 * the account views, and may first show a toast that joins the error-connecting text with the
 * message.
 */
package app.listeners;

import android.widget.Toast;

import app.callback2.PostActionListener;
import app.engagement.AccountInfo;
import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.ShareActivity;

public final class ShareErrorListener implements PostActionListener {
    public final ShareActivity activity;

    public ShareErrorListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccountStateChanged(AccountInfo accountInfo, boolean success) {
    }

    @Override
    public final void onAccountSourceChanged(AccountInfo account, String errorMessage, boolean userInitiated) {
        // The toast appears only when the change was not started by the user and a message came
        // back.
        if (!userInitiated && errorMessage != null) {
            Toast.makeText(AppState.instance.displayContext, this.activity.getString(R.string.error_connecting) + errorMessage, Toast.LENGTH_LONG).show();
        }
        this.activity.clearAccountViews();
    }

    @Override
    public final BaseSocialConnectActivity getActivity() {
        return this.activity;
    }
}
