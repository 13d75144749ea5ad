/*
 * Handles the server's reply to a link-shortening change: success stores the returned business,
 * failure shows a long toast.
 */
package app.listeners;

import android.widget.Toast;

import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.callback2.ResultCallback;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.BusinessInfoActivity;

public final class ShortenPreferenceCallback implements ResultCallback {
    public final BusinessInfoActivity activity;

    public ShortenPreferenceCallback(BusinessInfoActivity businessInfoActivity) {
        this.activity = businessInfoActivity;
    }

    @Override
    public final void onResult(Exception exception, Object result) {
        AccountInfo accountInfo = (AccountInfo) result;
        if (exception == null) {
            SessionManager.getInstance().updateBusiness(accountInfo);
            // The switch is reset from the session's setting in both branches, so after a failure
            // it goes back to the value the session still holds.
            this.activity.linkShorteningSwitch.setChecked(SessionManager.getInstance().shortenLinksEnabled());
            return;
        }
        Toast.makeText(AppState.instance.displayContext, R.string.error_updating_shorten_preference, Toast.LENGTH_LONG).show();
        this.activity.linkShorteningSwitch.setChecked(SessionManager.getInstance().shortenLinksEnabled());
    }
}
