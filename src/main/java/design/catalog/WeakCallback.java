/*
 * Listener for a design's own download. Success defers the report until the common download
 * finishes by registering a PendingRetryCallback; failure reports false to the wrapped listener
 * right away.
 */
package design.catalog;

import java.lang.ref.WeakReference;

import app.publish.FileDownloader;

public final class WeakCallback implements FileDownloader.DownloadListener {
    /**
     * get() returns the manager only while something else still references it.
     */
    public final WeakReference<DesignDownloadManager> managerRef;
    public final FileDownloader.DownloadListener listener;

    public WeakCallback(WeakReference<DesignDownloadManager> managerRef, FileDownloader.DownloadListener listener) {
        this.managerRef = managerRef;
        this.listener = listener;
    }

    @Override
    public final void onFinished(String slug, String message, boolean successful) {
        if (successful) {
            this.managerRef.get().addCallback(new PendingRetryCallback(this));
        } else {
            DesignDownloadManager.notifyCallback(this.managerRef.get(), this.listener, slug, false);
        }
    }
}
