/*
 * Relays a download outcome to a wrapped DownloadFinishedCallback, keeping the slug and success
 * flag but dropping the message.
 */
package design.catalog;

import app.publish.FileDownloader;

public final class ForwardingCallback implements FileDownloader.DownloadListener {

    public final FileDownloader.DownloadListener listener;

    public ForwardingCallback(DownloadFinishedCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onFinished(String fallbackSlug, String message, boolean success) {
        FileDownloader.DownloadListener listener = this.listener;

        // A null wrapped listener makes this call a no-op.
        if (listener != null) {
            listener.onFinished(fallbackSlug, null, success);
        }
    }
}
