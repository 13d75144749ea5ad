package app.publish;

import android.webkit.ValueCallback;

import java.util.ArrayList;

import app.editor.PostDraft;

/**
 * Queued upload of a post's input media. When the queue runs it, every item of the post's media
 * that has no id yet is uploaded in turn, the result (null or the Exception) goes to callback, and
 * the queue moves on.
 */
public final class ImageUploadCallback implements ValueCallback<Void> {
    public final UploadQueue queue;
    public final PostDraft post;
    public final ValueCallback callback;

    public ImageUploadCallback(UploadQueue queue, PostDraft post, ValueCallback callback) {
        this.queue = queue;
        this.post = post;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Void unused) {
        // A draft not yet filled from the editor (a new PostDraft) has no media to upload.
        ArrayList items = post.mediaLayout == null ? new ArrayList() : UploadQueue.findPendingItems(post.mediaLayout);
        UploadQueue.uploadNext(queue, items, post.mediaLayout, new ValueCallback() {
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
