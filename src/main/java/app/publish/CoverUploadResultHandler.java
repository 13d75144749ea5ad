/*
 * Completion handler for the cover image upload. On success it marks AppState's server model
 * ready, asks the uploader to update the draft and logs the success with file size and elapsed
 * seconds. If no server model is set, it reports a failure to the callback instead. An error whose
 * cause message contains "Broken pipe" schedules RetryRunnable 500 ms later while retryCount is
 * below 3. Every other error is logged and reported through PostUploader.notifyResult.
 */
package app.publish;

import com.koushikdutta.ion.Response;
import android.os.Handler;

import java.io.File;

import app.analytics.AnalyticsTracker;
import app.analytics.MediaUploader;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.media.MediaUtils;
import app.state.AppState;

public final class CoverUploadResultHandler implements MediaUploader.UploadCallback {
    public final long startTimeMillis;
    public final int retryCount;
    public final PostUploader.UploadResultCallback callback;
    public final Response photoResult;
    public final PostDraft draft;
    public final String designSlug;
    public final File file;
    public final PostUploader uploader;

    public CoverUploadResultHandler(PostUploader uploader, long startTimeMillis, PostDraft draft, File file, PostUploader.UploadResultCallback callback, String designSlug, int retryCount, Response photoResult) {
        this.uploader = uploader;
        this.startTimeMillis = startTimeMillis;
        this.retryCount = retryCount;
        this.draft = draft;
        this.file = file;
        this.designSlug = designSlug;
        this.callback = callback;
        this.photoResult = photoResult;
    }

    @Override
    public final void onComplete(Exception error) {
        if (error == null) {
            // The size of the uploaded file is read here for the success event.
            long fileSize = file.length();
            uploader.getClass();
            double elapsedSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000.0;
            EditorState model = AppState.instance.serverModel;
            // Null check
            if (model != null) {
                // isReady is set before updateDraft is called, and the success event is logged
                // after it.
                model.isReady = true;
                uploader.updateDraft(draft, callback);
                new AnalyticsTracker().trackMediaUploadSucceeded("Photo", elapsedSeconds, fileSize, model.getSourceId(), designSlug);
            } else if (callback != null) {
                Exception exception = MediaUtils.wrapException("Failed to start updating draft", null);
                PostUploader.notifyResult(exception, null, callback);
            }
        } else {
            uploader.getClass();
            Throwable cause = error.getCause();
            // Retries only a broken-pipe cause. For example, retryCount 2 still retries and 3 does
            // not. RetryRunnable receives the same retryCount value held here.
            if (cause != null && cause.getMessage() != null && cause.getMessage().contains("Broken pipe") && retryCount < 3) {
                // A no-argument Handler binds to the calling thread's Looper, so the retry runs on
                // the thread that called onComplete.
                new Handler().postDelayed(new RetryRunnable(uploader, photoResult, designSlug, startTimeMillis, draft, retryCount, callback), 500L);
            } else {
                Exception finalError = MediaUtils.wrapException("Uploading cover image failed", error);
                double elapsedSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000.0;
                // designSlug is treated as a file path here, and its length is logged as the size.
                long videoSize = new File(designSlug).length();
                new AnalyticsTracker().trackMediaUploadFailed("Photo", finalError.getMessage(), finalError.getCause().getMessage(), elapsedSeconds, videoSize, designSlug);
                PostUploader.notifyResult(finalError, null, callback);
            }

        }

    }
}
