/*
 * Runs when the request that starts a cover upload returns. It writes the draft's thumbnail as a
 * PNG to the draft's design path, choosing a temp path first if none is set. It then either passes
 * the response and that path to PostUploader.uploadImage with a retry count of 0, or logs a
 * failure and reports it to the wrapped callback through PostUploader.notifyResult.
 */
package app.publish;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import android.graphics.Bitmap;

import java.io.FileOutputStream;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.editor.PostDraft;
import app.media.MediaUtils;
import app.state.AppState;

public final class CoverUploadCallback implements PostUploader.UploadResultCallback {
    public final PostDraft draft;
    public final PostUploader.UploadResultCallback callback;
    public final long startTimeMillis;
    public final PostUploader uploader;

    public CoverUploadCallback(PostUploader uploader, PostDraft draft, long startTimeMillis, PostUploader.UploadResultCallback callback) {
        this.uploader = uploader;
        this.draft = draft;
        this.startTimeMillis = startTimeMillis;
        this.callback = callback;
    }

    @Override
    public final void onResult(Exception error, Response<JsonObject> model) {
        PostDraft draft = this.draft;
        String designName = draft.designName;

        if (draft.designName == null) {
            // The temp directory's path has the file name appended directly. The result is stored
            // on the draft, so later steps reuse the same file.
            designName = new FileUtils().getTmpDir(AppState.instance.appContext).getPath() + "postPhoto.png";
            draft.designName = designName;
        }

        // The thumbnail is written whether or not the request failed. A write exception is caught,
        // so the upload decision below still runs. PNG is lossless, so Android ignores the 75
        // quality value.
        try (FileOutputStream stream = new FileOutputStream(designName)) {
            Bitmap result = draft.getThumbnailBitmap();
            result.compress(Bitmap.CompressFormat.PNG, 75, stream);
            stream.close();
        } catch (Exception ex) {
            ex.toString();
        }

        String path = designName;
        // The upload goes ahead only when there is no error and JsonUtils reports a present
        // result.
        if (error == null && path != null &&
                JsonUtils.isPresent(model.getResult())) {
            PostUploader.uploadImage(uploader, model, path, startTimeMillis, draft, 0, callback);
        } else {
            Exception finalError = MediaUtils.wrapException("Unable to start uploading cover image", error);
            // Elapsed time in seconds; for example, 2500 ms since start gives 2.5.
            double elapsedSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000.0;

            Throwable cause = finalError.getCause();
            // Falls back to "Unknown" when the wrapped error has no cause.
            String errorMessage = (cause != null) ? cause.getMessage() : "Unknown";
            AnalyticsTracker tracker = new AnalyticsTracker();
            // The size argument is 0 because nothing was uploaded yet.
            tracker.trackMediaUploadFailed("Photo", finalError.getMessage(), errorMessage, elapsedSeconds, 0L, path);
            uploader.getClass();
            PostUploader.notifyResult(finalError, model, callback);
        }
    }
}
