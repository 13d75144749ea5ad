/*
 * Final step of an imported image upload. After the S3 post finishes, it logs success or failure
 * with the elapsed time and file size, then hands the result to the owner's callback.
 */
package app.analytics;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.media.MediaUtils;

public final class ImportUploadListener implements MediaUploader.UploadCallback {
    public final ImportedImageCallback owner;
    public final Response<JsonObject> result;

    public ImportUploadListener(ImportedImageCallback _owner, Response<JsonObject> _result) {
        this.owner = _owner;
        this.result = _result;
    }

    @Override
    public void onComplete(Exception e) {
        Exception e2 = e;
        double elapsedSeconds = ((double) (System.currentTimeMillis() - this.owner.startTime)) / 1000.0d;
        if (e2 != null) {
            e2 = MediaUtils.wrapException("Uploading an imported image failed", e2);
            new AnalyticsTracker().trackMediaUploadFailed("InputMedia", e2.getMessage(), e2.getCause().getMessage(), elapsedSeconds, this.owner.file.length(), this.owner.path);
        } else {
            new AnalyticsTracker().trackMediaUploadSucceeded("InputMedia", elapsedSeconds, (double) this.owner.file.length(), this.owner.postId, this.owner.path);
        }
        // On both paths the caller receives the response from the upload location request; on
        // failure the wrapped exception comes with it.
        this.owner.callback.onResult(e2, this.result);
    }
}
