/*
 * Reacts to the end of a video conversion for the trimmer screen. On success it clears the stage,
 * resets progress, stops the poll timer and loads the trimmer on the UI thread. On failure it logs
 * the error and finishes the screen with that message.
 */
package app.listeners;

import com.fenlalio.android.activities.TrimmerActivity;

import app.publish.FileDownloader;

public final class ConvertVideoCallback implements FileDownloader.DownloadCallback {
    public final TrimmerActivity activity;

    public ConvertVideoCallback(TrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(boolean success, String error, String filePath, double downloadProgress) {
        if (success) {
            this.activity.stage = null;
            this.activity.progressView.setProgress(0);
            this.activity.trackEditVideoOpened();
            this.activity.updateMixedMediaMessage();
            if (this.activity.pollTimer != null) {
                this.activity.pollTimer.cancel();
                this.activity.pollTimer = null;
            }
            this.activity.runOnUiThread(new TrimmerLoadedRunnable(this.activity));
            return;
        }
        TrimmerActivity.logError("convertVideoFailed", new Exception(error));
        this.activity.finishWithFailure(error);
    }
}
