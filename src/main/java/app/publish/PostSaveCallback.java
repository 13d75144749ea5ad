package app.publish;

import android.webkit.ValueCallback;

import java.util.ArrayList;

import app.engagement.EngagementList;

/**
 * Queued upload of one media file picked in the media picker. When the queue runs it, the item of
 * selectionModel with that path is uploaded (its id and URL are filled in on success), the result
 * (null or the Exception) goes to callback, and the queue moves on.
 */
public final class PostSaveCallback implements ValueCallback<Void> {
    public final UploadQueue queue;
    public final String path;
    public final EngagementList selectionModel;
    public final ValueCallback callback;

    public PostSaveCallback(UploadQueue queue, String path, EngagementList selectionModel, ValueCallback callback) {
        this.queue = queue;
        this.path = path;
        this.selectionModel = selectionModel;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Void unused) {
        ArrayList items = new ArrayList();
        int index = selectionModel.indexOfItem(path);
        // An item no longer in the selection is not uploaded; it reports success at once.
        if (index != -1) {
            items.add(selectionModel.items.get(index));
        }
        UploadQueue.uploadNext(queue, items, selectionModel, new ValueCallback() {
            @Override
            public final void onReceiveValue(Object result) {
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
                synchronized (queue) {
                    queue.processNext();
                }
            }
        });
    }
}
