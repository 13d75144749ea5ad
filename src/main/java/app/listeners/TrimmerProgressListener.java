/*
 * Reacts to an upload task for the trimmer. Progress updates the stage and posts a percentage to
 * the UI thread. A finished upload stores the remote URL, audio flag and message, then downloads
 * the media to the internal video path. An error resets progress, logs it, and posts a message to
 * the main looper.
 */
package app.listeners;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fenlalio.android.activities.TrimmerActivity;

import app.publish.FileDownloader;
import app.posting.UploadProgress;
import app.posting.UploadTask;

public final class TrimmerProgressListener implements UploadTask.UploadListener{

    public final TrimmerActivity activity;

    public TrimmerProgressListener(TrimmerActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public void onProgress(String phase, float pct) {

        TrimmerActivity.updateStage(activity, phase, activity.trimProgress);
        // pct is scaled by 100 and floored; for example, 0.457 becomes floor(45.7), which is 45.
        int progress = (int) Math.floor(pct * 100.0F);

        // Views can only be changed on the UI thread, so the value is handed to ProgressRunnable
        // there.
        this.activity.runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public void onMediaReady(Uri remoteURI, int statusCode, double width, double height, String message, boolean hasAudio) {

        this.activity.hasAudio = hasAudio;
        this.activity.remoteVideoUrl = remoteURI.toString();

        String internalVideoFilePath = activity.internalVideoFilePath;
        UploadProgress trimProgress = activity.trimProgress;
        activity.pendingMessage = message;
        Uri localUri = Uri.parse(internalVideoFilePath);
        new FileDownloader();

        // The download writes to the activity's internal file path. Completion goes to
        // conversionCallback and byte progress to a listener that shares the same trim progress
        // model.
        FileDownloader.download(remoteURI, localUri, activity.conversionCallback, new TrimmerDownloadProgressListener(activity, trimProgress));
    }

    @Override
    public void onError(Exception e) {

        this.activity.initTrimProgress();

        // Progress is reset before logging, so the progress state is back to its start by the time
        // the error message is posted.
        TrimmerActivity.logError("trimVideoFailed", e);

        String error = TrimmerActivity.errorMessageFor(this.activity, e);

        new Handler(Looper.getMainLooper()).post(new TrimmerProgressRunnable(activity, error));
    }
}
