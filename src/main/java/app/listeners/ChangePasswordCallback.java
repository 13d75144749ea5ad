/*
 * Reports the result of a password change. A null error shows a success toast and closes the
 * screen. Any error shows a failure toast and leaves the screen open so the user can try again.
 */
package app.listeners;

import android.widget.Toast;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.ChangePasswordActivity;

public final class ChangePasswordCallback implements ResultCallback {
    public final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Exception error, Object response) {
        AccountInfo accountInfo = (AccountInfo) response;
        if (error == null) {
            Toast.makeText(AppState.instance.displayContext, R.string.password_updated, Toast.LENGTH_LONG).show();
            this.activity.finish();
            return;
        }
        Toast.makeText(AppState.instance.displayContext, R.string.error_updating_password, Toast.LENGTH_LONG).show();
    }
}
