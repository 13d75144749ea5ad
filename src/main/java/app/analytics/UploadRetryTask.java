/*
 * Runnable posted after a failed S3 post that starts the next attempt with the same metadata,
 * listener, callback, file and media type, raising the retry count by one.
 */
package app.analytics;

import com.koushikdutta.ion.ProgressCallback;
import com.google.gson.JsonObject;
import java.io.File;

public final class UploadRetryTask implements Runnable {
    public final MediaUploader.UploadCallback callback;
    public final File file;
    public final String mediaType;
    public final JsonObject request;
    public final int retryCount;
    public final ProgressCallback listener;
    public final MediaUploader uploader;

    public UploadRetryTask(int _retryCount, JsonObject jsonObject, ProgressCallback _listener, MediaUploader.UploadCallback uploadCallback, MediaUploader mediaUploader, File _file, String _mediaType) {
        this.uploader = mediaUploader;
        this.request = jsonObject;
        this.mediaType = _mediaType;
        this.file = _file;
        this.retryCount = _retryCount;
        this.listener = _listener;
        this.callback = uploadCallback;
    }

    @Override
    public void run() {
        // The higher count lengthens the timeout in uploadToS3 and brings the chain closer to
        // S3UploadResponseHandler's limit, past which no further task is posted.
        this.uploader.uploadToS3(this.retryCount + 1, this.request, this.listener, this.callback, this.file, this.mediaType);
    }
}
