/*
 * Handles the result of one imported-image upload. On success it writes the returned id and direct
 * URL onto the matching item and moves on to the next file in the remaining list. On failure it
 * ends the chain and passes the exception to the final ValueCallback.
 */
package app.publish;

import android.webkit.ValueCallback;

import app.engagement.Marker;
import com.koushikdutta.ion.Response;
import com.google.gson.JsonObject;

import java.util.List;

public final class UploadCallback implements PostUploader.UploadResultCallback {
    public final UploadQueue uploader;
    public final Marker mediaQueue;
    public final String filePath;
    public final List remaining;
    public final ValueCallback resultCallback;

    public UploadCallback(UploadQueue queue, Marker marker, String path, List list, ValueCallback callback) {
        this.uploader = queue;
        this.mediaQueue = marker;
        this.filePath = path;
        this.remaining = list;
        this.resultCallback = callback;
    }

    @Override
    public final void onResult(Exception exc, Response<JsonObject> result) {
        if (exc == null) {
            UploadQueue.applyPresignedPost(result.getResult(), this.mediaQueue, this.filePath);
            // The chain continues with the same list, which uploadNext shortens by one per step,
            // so it ends when the list is empty.
            UploadQueue.uploadNext(this.uploader, this.remaining, this.mediaQueue, this.resultCallback);
            return;
        }
        // The string is discarded; only the callback below receives the error.
        exc.toString();
        this.resultCallback.onReceiveValue(exc);
    }
}
