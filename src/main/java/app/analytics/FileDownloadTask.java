/*
 * Decides whether a download request's file must be fetched again, and either starts an
 * asynchronous download or signals success straight away. run first opens a connection only to
 * read the remote Last-Modified time. It then compares that time with the timestamp stored under
 * the request's slug and checks whether the target file exists. A download goes through
 * FileDownloader into the app's tmp directory on AsyncTask's thread pool. Its result flows back
 * through DownloadFinishedCallback wrapped in ForwardingCallback.
 */
package app.analytics;

import android.net.Uri;
import android.os.AsyncTask;

import app.publish.DownloadTask;
import app.publish.FileDownloader;
import app.state.AppState;
import design.catalog.DownloadFinishedCallback;
import design.catalog.DownloadRequest;
import design.catalog.Downloader;
import design.catalog.ForwardingCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Objects;

public final class FileDownloadTask implements Runnable {

    public final Uri url;

    public final FileUtils.FileCallback callback;

    /**
     * The request itself serves as the callback, so run can cast callback back to DownloadRequest.
     * A null request skips the whole check.
     */
    public FileDownloadTask(Uri uri, DownloadRequest downloadRequest) {
        this.url = uri;
        this.callback = downloadRequest;
    }

    @Override
    public void run() {

        HttpURLConnection connection = null;
        Date lastModified = null;

        try {
            // getLastModified triggers the actual connection and reads only the header. The body
            // is never fetched.
            connection = (HttpURLConnection) new URL(FileDownloadTask.this.url.toString()).openConnection();
            long timeStamp = connection.getLastModified();
            // getLastModified returns 0 when the header is absent, so lastModified becomes the
            // epoch rather than null. It stays null only if opening or reading throws.
            lastModified = new Date(timeStamp);

            int none = FileUtils.NONE;
            lastModified.toString();

        } catch (Exception e) {
            e.toString();
        } finally {
            // Disconnect runs even after an exception, so the connection is never left open.
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (callback != null) {
            DownloadRequest downloadRequest = (DownloadRequest) callback;

            String key = downloadRequest.slug;
            Uri destinationUri = downloadRequest.targetUri;

            // load hashmap to get last modified date
            Date cachedLastModified = (Date) SharedPrefs.getLastDownloadTimestamps().get(key);

            // download unless the file exists and the remote copy is not newer than the cached date
            boolean exists = FileUtils.uriExists(destinationUri);
            // The download is skipped only if the file exists and either the remote time is
            // unknown, or a cached time exists and the remote time is not after it. Example: with
            // the file present and a cached time of 10:00, a remote time of 09:00 uses the local
            // copy, while 11:00 downloads again. A missing file, or a known remote time with no
            // cached time, always downloads.
            boolean needsUpdate = !(exists
                    && (lastModified == null || cachedLastModified != null)
                    && (lastModified == null || !lastModified.after(cachedLastModified)));

            if (needsUpdate) {
                int downloadStatus = FileUtils.NONE;
                Objects.toString(downloadRequest.sourceUri);

                Downloader downloader = (Downloader) downloadRequest.downloaderRef.get();
                Uri sourceUri = downloadRequest.sourceUri;
                Uri destinationUri2 = downloadRequest.targetUri;
                DownloadFinishedCallback wrappedCallback = new DownloadFinishedCallback(downloadRequest, lastModified);
                FileDownloader.ProgressCallback progressCallback = downloadRequest.progressCallback;

                // create the callback that finishes the request
                downloader.getClass();
                FileDownloader downloader2 = new FileDownloader();
                ForwardingCallback unzipCallback = new ForwardingCallback(wrappedCallback);

                // create the tmp dir
                Uri tmpDirUri = FileUtils.getTmpDir(AppState.instance.appContext);
                // The tmp file is named after the source's last path segment. It is appended
                // directly to the tmp path, which already ends in a slash.
                final String url2 = sourceUri.getLastPathSegment();

                File tmpDir = new File(tmpDirUri.getPath());
                // If the tmp directory cannot be created, the failure goes through the same
                // callback chain as a finished download and nothing is fetched.
                if (!tmpDir.exists() && !tmpDir.mkdirs()) {
                    unzipCallback.onFinished("unable to create destination directory " + tmpDirUri.getPath(), null, false);
                    return;
                }

                // These fields are set before the task is built so they are in place when the
                // download runs.
                downloader2.targetUri = destinationUri2;
                downloader2.resultListener = unzipCallback;
                downloader2.callbackHolder = new FileDownloader.UnzipHandler(downloader2);

                DownloadTask task = new DownloadTask(
                        downloader2.callbackHolder, progressCallback, sourceUri.toString(), tmpDirUri.getPath() + url2
                );

                // THREAD_POOL_EXECUTOR runs this download in parallel with other AsyncTasks
                // instead of queueing it on the serial default executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // This uses the request's own listener, not the wrapped download callbacks. If the
                // listener is null, nothing is signalled.
                FileDownloader.DownloadListener unzipCallback = downloadRequest.listener;
                // use cached file, signal callback that download was successful

                if (unzipCallback != null)
                    unzipCallback.onFinished(null, null, true);
            }

        }
    }

}
