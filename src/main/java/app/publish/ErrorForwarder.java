/*
 * Adapts a MediaUploader upload callback to a ValueCallback, passing the completion exception
 * straight to the wrapped UploadValueCallback, which treats null as success.
 */
package app.publish;

import android.webkit.ValueCallback;

import app.analytics.MediaUploader;

public final class ErrorForwarder implements MediaUploader.UploadCallback {
    public final ValueCallback callback;

    public ErrorForwarder(PostUploader.UploadValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onComplete(Exception exc) {
        callback.onReceiveValue(exc);
    }
}
