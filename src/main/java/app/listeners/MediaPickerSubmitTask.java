/*
 * Queues the picked media for upload and then clears the picker's selection tray. The queued entry
 * wraps a save callback built from the queue, the path, the selection model and the caller's
 * callback.
 */
package app.listeners;

import android.webkit.ValueCallback;

import app.auth.LegacyCallbackHolder;
import app.engagement.EngagementList;
import app.publish.PostSaveCallback;
import app.publish.UploadQueue;
import app.state.AppState;
import com.fenlalio.android.activities.MediaPickerActivity;

public final class MediaPickerSubmitTask implements Runnable {
    public final MediaPickerActivity activity;
    public final String path;
    public final ValueCallback callback;

    public MediaPickerSubmitTask(MediaPickerActivity activity, String path, ValueCallback callback) {
        this.activity = activity;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        UploadQueue queue = AppState.instance.getNotifier().uploadQueue;
        String path = this.path;
        EngagementList selectionModel = this.activity.selectionModel;
        ValueCallback callback = this.callback;
        // The add and the idle check both happen while holding the queue's lock, so among callers
        // that lock the queue, only one finds it idle and starts processing.
        synchronized (queue) {
            queue.pending.add(new LegacyCallbackHolder(new PostSaveCallback(queue, path, selectionModel, callback)));
            // Start processing only if the queue is idle
            if (!queue.uploading) {
                queue.uploading = true;
                queue.processNext();
            }
        }
        this.activity.selectedMediaTray.clear();
    }
}
