/*
 * Handles cancel on the video trimmer. It logs an edit-closed event with reason "cancelled",
 * returns a canceled result that carries the internal file path, stops polling and any upload in
 * progress, hides the progress views and finishes the screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.state.AppState;
import com.fenlalio.android.activities.TrimmerActivity;

import org.json.JSONObject;

public final class TrimmerCancelClickListener implements View.OnClickListener {
    public final TrimmerActivity activity;

    public TrimmerCancelClickListener(TrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker tracker = AppState.instance.getPostModel();
        JSONObject object = new JSONObject();
        AnalyticsTracker.putIfNotNull("reasonClosed", "cancelled", object);
        tracker.logEventWithProperties("editVideoClosed", object);
        // setResult has to run before finish for the calling activity to receive this intent.
        Intent intent = new Intent();
        intent.putExtra("internal_video_file_path", this.activity.internalVideoFilePath);
        // The internal file path still goes back with it.
        this.activity.setResult(Activity.RESULT_CANCELED, intent);
        // Cancelling and then nulling the poll timer stops further polling once the screen closes.
        if (this.activity.pollTimer != null) {
            this.activity.pollTimer.cancel();
            this.activity.pollTimer = null;
        }
        this.activity.progressView.setVisibility(View.INVISIBLE);
        this.activity.overlayView.setVisibility(View.INVISIBLE);
        // Upload timers and upload handle stop before the request is dropped; the handle may be null.
        if (this.activity.uploadRequest != null) {
            this.activity.uploadRequest.cancelTimers();
            if (this.activity.uploadRequest.uploadHandle != null) {
                this.activity.uploadRequest.uploadHandle.cancel();
            }
            // Cleared so no later code treats the cancelled request as still active.
            this.activity.uploadRequest = null;
        }
        this.activity.finish();
    }
}
