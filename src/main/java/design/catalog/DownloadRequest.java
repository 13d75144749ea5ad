/*
 * Immutable bundle of one download's slug, target and source URIs, Downloader reference, listener
 * and progress callback, built by Downloader and handed to FileDownloadTask.
 */
package design.catalog;

import android.net.Uri;

import app.analytics.FileUtils;
import app.publish.FileDownloader;

import java.lang.ref.WeakReference;

public final class DownloadRequest implements FileUtils.FileCallback {

    public final String slug;
    public final Uri targetUri;
    public final Uri sourceUri;
    /**
     * A weak reference does not keep the Downloader reachable, so get() may return null once it is
     * collected.
     */
    public final WeakReference<Downloader> downloaderRef;
    public final FileDownloader.DownloadListener listener;
    public final FileDownloader.ProgressCallback progressCallback;

    /**
     * Target comes before source here, the reverse of the url-then-destination order in
     * Downloader.download.
     */
    public DownloadRequest(String slug, Uri targetUri, Uri sourceUri, WeakReference<Downloader> downloaderRef, FileDownloader.DownloadListener listener, FileDownloader.ProgressCallback progressCallback) {
        this.slug = slug;
        this.targetUri = targetUri;
        this.sourceUri = sourceUri;
        this.downloaderRef = downloaderRef;
        this.listener = listener;
        this.progressCallback = progressCallback;
    }
}
