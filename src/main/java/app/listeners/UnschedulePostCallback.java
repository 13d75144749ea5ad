/*
 * Handles the server reply to an unschedule request from the post detail screen. An error shows a
 * toast and leaves the screen open. Success shows an alert whose confirm broadcasts the completion
 * event and finishes the screen.
 */
package app.listeners;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import android.widget.Toast;

import app.publish.AlertDialogs;
import app.state.AppState;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

public final class UnschedulePostCallback implements FutureCallback {
    public final PostDetailActivity activity;

    public UnschedulePostCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        JsonObject responseJson = (JsonObject) response;
        // The response body is not checked, so a null error alone counts as success.
        if (error != null) {
            Toast.makeText(AppState.instance.displayContext, R.string.unschedule_post_error_text, Toast.LENGTH_LONG).show();
        } else {
            AlertDialogs.showAlert(this.activity, this.activity.getString(R.string.unschedule_confirm_title), this.activity.getString(R.string.unschedule_confirm_message_new_nav), this.activity.getString(R.string.ok_confirm), new UnscheduleConfirmCallback(this));
        }
    }
}
