/*
 * Called when the media picker's image has been saved. It hides the wait view on the UI thread. A
 * request id of 0 then validates the saved path, and any other id passes the path and id to a
 * runnable on the UI thread.
 */
package app.listeners;

import android.graphics.Bitmap;

import app.publish.ImageProcessor;
import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerResultCallback implements ImageProcessor.ImageCallback {
    public final MediaPickerActivity activity;
    public final String path;

    public MediaPickerResultCallback(MediaPickerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onImageSaved(int requestId, Bitmap bitmap) {
        MediaPickerActivity activity = this.activity;
        String path = this.path;
        activity.runOnUiThread(new MediaPickerRefreshRunnable(activity));
        if (requestId == 0) {
            activity.validateMediaAsync(path);
        } else {
            activity.runOnUiThread(new MediaPickerRunnable(activity, path, requestId));
        }
    }
}
