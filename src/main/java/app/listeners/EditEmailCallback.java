/*
 * Handles the result of an email update. Success is decided only by a null exception and the
 * result object is not used: an error shows a toast and leaves the screen open, while success
 * announces the change and closes the screen.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.EditEmailAddressActivity;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import app.events.EventCenter;
import app.state.AppState;

public final class EditEmailCallback implements ResultCallback {
    private final EditEmailAddressActivity activity;

    public EditEmailCallback(EditEmailAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Exception ex, Object result) {
        AccountInfo p = (AccountInfo)result;
        boolean good;
        good = ex == null;
        if (!good) {
            Context ctx = AppState.instance.appContext;
            Toast.makeText(ctx, R.string.error_updating_email, Toast.LENGTH_LONG).show();
            // Re-enabling the save button lets the user try again after a failure.
            this.activity.saveButton.setEnabled(true);
            return;
        }
        // Listeners for userEmailUpdate are notified before the screen finishes.
        EventCenter.broadcast("userEmailUpdate");
        this.activity.finish();
    }
}
