package design.catalog;

import app.publish.FileDownloader;

/**
 * Forwards results to the wrapped callback with the message dropped. A null listener makes this a
 * no-op.
 */
public final class ForwardingCallback implements FileDownloader.UnzipCallback {

    public final FileDownloader.UnzipCallback listener;

    public ForwardingCallback(DownloadFinishedCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete(String fallbackSlug, String message, boolean success) {
        FileDownloader.UnzipCallback listener = this.listener;

        if (listener != null) {
            listener.onComplete(fallbackSlug, null, success);
        }
    }
}
