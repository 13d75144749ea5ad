package app.listeners;

import com.fenlalio.android.activities.HardwareRecordingActivity;

/** Stops the recording when the next frame did not arrive in time. */
public final class FrameTimeoutRunnable implements Runnable {
    public final HardwareRecordingActivity activity;

    public FrameTimeoutRunnable(HardwareRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared before the stop call, so the activity already reads as not recording when the
        // error path runs.
        activity.recording = false;
        activity.reportRecordingError(new Exception("time out on getting the next frame"));
    }
}
