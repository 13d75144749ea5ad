/*
 * Handles the reply to the request for an upload location for an imported image. On success it
 * starts the S3 post and passes itself to an ImportUploadListener, which reads its file, path,
 * post id and start time to report the final outcome. On failure it logs and reports at once.
 */
package app.analytics;

import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;
import app.publish.PostUploader.UploadResultCallback;
import app.media.MediaUtils;

import java.io.File;

public final class ImportedImageCallback implements UploadResultCallback {
    public final UploadResultCallback callback;
    public final File file;
    public final String fileName;
    public final ProgressCallback listener;
    public final String path;
    public final String postId;
    public final long startTime;
    public final MediaUploader uploader;

    public ImportedImageCallback(MediaUploader _uploader, String _fileName, File _file, ProgressCallback _listener, long _startTime, String _path, String _postId, UploadResultCallback _callback) {
        this.uploader = _uploader;
        this.fileName = _fileName;
        this.file = _file;
        this.listener = _listener;
        this.startTime = _startTime;
        this.path = _path;
        this.postId = _postId;
        this.callback = _callback;
    }

    @Override
    public void onResult(Exception e, Response<JsonObject> data) {
        if (e == null) {
            String mediaType;
            // The type is picked from the file name alone: a name containing ".mp4" is sent as
            // video, and anything else, including a null name, as a JPEG image.
            if (this.fileName != null && this.fileName.contains(".mp4")) {
                mediaType = "video/mp4";
            } else {
                mediaType = "image/jpg";
            }
            // data.getResult() holds the presigned metadata, and the upload always starts at retry 0.
            this.uploader.uploadToS3(0, data.getResult(), this.listener, new ImportUploadListener(this, data), this.file, mediaType);
            return;
        }
        Exception error = MediaUtils.wrapException("Unable to start uploading an imported image", e);
        double elapsedSeconds = ((double) (System.currentTimeMillis() - this.startTime)) / 1000.0d;
        new AnalyticsTracker().trackMediaUploadFailed("InputMedia", error.getMessage(), error.getCause().getMessage(), elapsedSeconds, this.file.length(), this.path);
        // The caller gets the wrapped error together with whatever response the location request
        // produced.
        this.callback.onResult(error, data);
    }
}
