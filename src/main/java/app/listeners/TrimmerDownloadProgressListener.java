/*
 * Download progress callback for the trimmer. It marks the stage as downloading, passes the raw
 * progress to the progress task, and shows the task's overall progress as a percentage.
 */
package app.listeners;

import app.posting.UploadProgress;
import app.publish.FileDownloader;
import com.fenlalio.android.activities.TrimmerActivity;

public final class TrimmerDownloadProgressListener implements FileDownloader.ProgressCallback {
    public final TrimmerActivity activity;
    public final UploadProgress task;

    public TrimmerDownloadProgressListener(TrimmerActivity activity, UploadProgress task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onProgress(int downloadProgress) {
        TrimmerActivity.updateStage(this.activity, "downloading", this.task);
        this.task.setCurrentProgress(downloadProgress);
        // The fraction is scaled by 100 and truncated, so 0.425 becomes 42.
        this.activity.progressView.setProgress((int) (this.task.getProgress() * 100.0f));
    }
}
