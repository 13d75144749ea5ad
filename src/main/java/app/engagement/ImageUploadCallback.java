/*
 * Finishes a video share by copying the loaded media at the given path into a new share image URI.
 * It stores that URI on the parent's share message, then calls the parent's callback with its
 * result.
 */
package app.engagement;

import android.net.Uri;

import app.analytics.FileUtils;
import app.storage.DesignDirectory;
import java.io.IOException;
import app.media.MediaCache;

public final class ImageUploadCallback implements MediaCache.MediaLoadCallback {

    public final BitmapCallback2 parent;

    public ImageUploadCallback(BitmapCallback2 bitmapCallback) {
        this.parent = bitmapCallback;
    }

    @Override
    public final void onLoaded(String urlToUpload) {
        try {
            new FileUtils();
            Uri shareImageUri = DesignDirectory.newShareImageUri();
            new FileUtils();
            String filePath = urlToUpload;
            FileUtils.copyUri(Uri.parse(filePath), shareImageUri);
            parent.share.uri = shareImageUri;
        } catch(IOException e) {
            e.toString();
            e.printStackTrace();
        }
        // Runs whether or not the copy succeeded; after a failure the trace is printed and
        // share.uri keeps its earlier value.
        parent.callback.onReceiveValue(parent.result);
    }
}
