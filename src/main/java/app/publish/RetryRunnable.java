/*
 * Re-runs PostUploader.uploadImage with the same response, tag, timestamp, draft and callback,
 * raising the attempt number by one. For example, a RetryRunnable built with attempt 2 calls
 * uploadImage with attempt 3.
 */
package app.publish;

import app.editor.PostDraft;
import com.koushikdutta.ion.Response;

public final class RetryRunnable implements Runnable {

    public final PostUploader outer;
    public final Response post;
    public final String tag;
    public final long timestamp;
    public final PostDraft model;
    /**
     * The attempt number of the upload that scheduled this retry; run passes attempt + 1.
     */
    public final int attempt;
    public final PostUploader.UploadResultCallback callback;

    public RetryRunnable(final PostUploader outer, final Response post, final String tag, final long timestamp, final PostDraft model, final int attempt, final PostUploader.UploadResultCallback callback) {
        this.outer = outer;
        this.post = post;
        this.tag = tag;
        this.timestamp = timestamp;
        this.model = model;
        this.attempt = attempt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PostUploader.uploadImage(this.outer, this.post, this.tag, this.timestamp, this.model, this.attempt + 1, this.callback);
    }
}
