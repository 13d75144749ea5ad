/*
 * Coordinates design zip downloads with the shared common download. downloadDesign starts a
 * design's download; on success its WeakCallback calls addCallback, which starts the common
 * download unless one is already in flight. PendingQueueCallback later notifies every waiting
 * callback with the common download's outcome, while a failed design download is reported straight
 * to the listener. Separately, processQueue downloads the slug at the head of downloadQueue, and
 * DownloadCompleteCallback removes it and calls processQueue again, so the queue advances one slug
 * per successful download.
 */
package design.catalog;

import android.net.Uri;

import app.analytics.JsonUtils;
import app.publish.FileDownloader;
import app.state.AppState;
import app.storage.DesignDirectory;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public final class DesignDownloadManager {
    /**
     * Slugs waiting for processQueue, guarded by locking the list itself; the head stays in place
     * until its download succeeds.
     */
    public final ArrayList downloadQueue = new ArrayList(0);
    public Downloader downloader;
    public final ArrayList<FileDownloader.DownloadListener> pendingCallbacks;
    /**
     * True while a common download is in flight; read and written only under the pendingCallbacks
     * lock.
     */
    public boolean catalogRequested;
    public boolean downloading;

    public DesignDownloadManager() {
        this.pendingCallbacks = new ArrayList();
        this.downloader = new Downloader();
    }

    public final void downloadDesign(Design design, FileDownloader.DownloadListener callback, FileDownloader.ProgressCallback progressCallback) {
        final String designSlug = design.getSlug();
        Uri url = JsonUtils.optUri(design.json, "download_url");
        Uri targetUri = new DesignDirectory().getDesignDir(designSlug);
        WeakReference<DesignDownloadManager> managerRef = new WeakReference<DesignDownloadManager>(this);
        WeakCallback weakCallback = new WeakCallback(managerRef, callback);
        downloader.download(designSlug, url, targetUri, weakCallback, progressCallback);
    }

    public final void addCallback(PendingRetryCallback callback) {
        synchronized (this.pendingCallbacks) {
            if (callback != null) {
                this.pendingCallbacks.add(callback);
            }
            // A callback added while the common download is running is already in the list and
            // will be notified when that download finishes.
            if (this.catalogRequested) {
                return;
            }

            this.catalogRequested = true;

            // Reads the common zip URL from the page cache's store each time a new common download
            // starts.
            Uri zipUrl = Uri.parse(AppState.instance.getPageCache().store.commonApiZipUrl);

            Uri destination = new DesignDirectory().getCommonDesignDir();

            final String commonDesignSlug = "common";
            PendingQueueCallback pendingQueueCallback = new PendingQueueCallback(this);
            downloader.download(commonDesignSlug, zipUrl, destination, pendingQueueCallback, null);
        }
    }

    /**
     * Forwards the outcome to the callback when it is non-null, always with a null message.
     */
    public static void notifyCallback(DesignDownloadManager manager, FileDownloader.DownloadListener callback, String slug, boolean success) {
        manager.getClass();

        if (success) {

            if (callback != null) {
                callback.onFinished(slug, null, success);
            }
        } else if (callback != null) {
            callback.onFinished(slug, null, success);
        }
    }

    /**
     * Starts the download for the head of downloadQueue without removing it; removal and the next
     * call happen only in DownloadCompleteCallback on success.
     */
    public final void processQueue() {
        String slug;

        synchronized (this.downloadQueue) {
            if (this.downloadQueue.size() == 0) {
                return;
            }

            slug = (String) this.downloadQueue.get(0);
        }

        if (slug != null) {
            this.downloading = true;
            Design designImpl = AppState.instance.getPageCache().getDesign(slug);
            // A slug with no catalog entry starts no download.
            if (designImpl != null) {
                Uri destination = new DesignDirectory().getDesignDir(slug);
                Objects.toString(JsonUtils.optUri(designImpl.json, "download_url"));
                WeakReference<DesignDownloadManager> managerRef = new WeakReference<DesignDownloadManager>(this);

                JsonObject json = designImpl.json;

                Uri url = JsonUtils.optUri(json, "download_url");

                DownloadCompleteCallback downloadCompleteCallback = new DownloadCompleteCallback(managerRef, slug);

                downloader.download(slug, url, destination, downloadCompleteCallback, null);
            }
        } else {
            this.downloading = false;
        }
    }
}
