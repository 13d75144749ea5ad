/*
 * Second step of a font upload. Once the request for an upload location succeeds, it posts the
 * font file to S3 using the returned metadata, then records timing and size for analytics and
 * reports to the wrapped callback. On success the caller receives the original location response,
 * not anything from S3.
 */
package app.analytics;

import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import java.io.File;

import app.publish.PostUploader.UploadResultCallback;
import app.media.MediaUtils;

public final class FontUploadCallback implements UploadResultCallback {
    public final UploadResultCallback callback;
    public final String filePath;
    public final String mediaType;
    public final long startTime;
    public final MediaUploader uploader;

    public FontUploadCallback(MediaUploader _uploader, String _filePath, long _startTime, String _mediaType, UploadResultCallback _callback) {
        this.uploader = _uploader;
        this.filePath = _filePath;
        this.startTime = _startTime;
        this.mediaType = _mediaType;
        this.callback = _callback;
    }

    @Override
    public void onResult(Exception e, Response<JsonObject> data) {
        if (e == null) {
            final Response<JsonObject> result = data;
            final File file = new File(this.filePath);
            this.uploader.uploadToS3(0, data.getResult(), null, new MediaUploader.UploadCallback() {
                @Override
                public void onComplete(Exception e2) {
                    // Elapsed time runs from the startTime given by the caller, so it covers the
                    // location request as well as the S3 post; for example, 4500 ms gives 4.5
                    // seconds.
                    double elapsedSeconds = ((double) (System.currentTimeMillis() - FontUploadCallback.this.startTime)) / 1000.0d;
                    if (e2 != null) {
                        Exception error = MediaUtils.wrapException("There was a problem uploading your business font.", e2);
                        new AnalyticsTracker().trackMediaUploadFailed(FontUploadCallback.this.mediaType, error.getMessage(), error.getCause().getMessage(), elapsedSeconds, file.length(), FontUploadCallback.this.filePath);
                        FontUploadCallback.this.callback.onResult(error, null);
                        return;
                    }
                    new AnalyticsTracker().trackMediaUploadSucceeded(FontUploadCallback.this.mediaType, elapsedSeconds, (double) file.length(), null, FontUploadCallback.this.filePath);
                    FontUploadCallback.this.callback.onResult(null, result);
                }
            }, file, this.filePath.contains(".otf") ? "font/otf" : "font/ttf");
            return;
        }
        this.callback.onResult(e, null);
    }
}
