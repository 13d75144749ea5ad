/*
 * Starts downloads on the shared AsyncTask thread pool and reports the outcome with the elapsed
 * seconds. download() wraps the caller's DownloadCallback in a DownloadListener that times from
 * the call, then runs a DownloadTask to the local path. UnzipHandler is a separate
 * DownloadListener tied to an owning FileDownloader. It extracts a finished archive into the
 * owner's target directory, reports to the owner's result listener, and then clears the owner's
 * fields.
 */
package app.publish;

import android.net.Uri;
import android.os.AsyncTask;

import app.analytics.JsonUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;

public final class FileDownloader {
    public DownloadListener resultListener;
    public Uri targetUri;
    public UnzipHandler callbackHolder;

    public static final class UnzipHandler implements DownloadListener {
        public FileDownloader owner;

        public UnzipHandler(FileDownloader fileDownloader) {
            owner = fileDownloader;
        }

        @Override
        public final void onFinished(String error, String archivePath, boolean success) {
            // A handler whose owner is null reports nothing.
            if (owner != null) {
                if (success) {
                    try (FileInputStream zipStream = new FileInputStream(archivePath)) {
                        // The archive is extracted into the directory at targetUri's path, and a
                        // false result is reported as a failure that names the archive.
                        if (!JsonUtils.unzipTo(new File(owner.targetUri.getPath()), zipStream)) {
                            error = "couldn't unzip " + archivePath;
                            if (owner.resultListener != null) {
                                owner.resultListener.onFinished(error, null, false);
                            }
                        } else {
                            if (owner.resultListener != null) {
                                // On success the listener receives the archive path, not the
                                // extraction directory.
                                owner.resultListener.onFinished(null, archivePath, true);
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception, including failure to open the archive, is replaced by a
                        // message naming the archive.
                        String errorMessage = StringUtils.concat("caught an exception while unzipping ", archivePath);
                        if (owner.resultListener != null) {
                            owner.resultListener.onFinished(errorMessage, null, false);
                        }
                    }
                } else {
                    if (owner.resultListener != null) {
                        owner.resultListener.onFinished(error, null, false);
                    }
                }
                // The owner's listener, target and handler reference are cleared after the single
                // report.
                owner.resultListener = null;
                owner.targetUri = null;
                owner.callbackHolder = null;
            }
        }
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    public interface DownloadCallback {
        void onComplete(boolean success, String error, String path, double timeTaken);
    }

    public interface DownloadListener {
        void onFinished(String error, String localPath, boolean success);
    }

    public static void download(final Uri uri, final Uri localUri, final DownloadCallback callback, final ProgressCallback progress) {
        // The start time is wall-clock milliseconds, and the duration is (end − start) / 1000, so
        // 2500 ms is reported as 2.5.
        final double startTime = System.currentTimeMillis();
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public final void onFinished(String message, String localPath, boolean success) {
                double endTime = System.currentTimeMillis();
                double duration = (endTime - startTime) / 1000.0D;
                callback.onComplete(success, message, localPath, duration);
            }
        };

        // A null local URI fails synchronously, before any task starts, with a near-zero duration.
        if (localUri == null) {
            downloadListener.onFinished("null local file url from: " + uri, null, false);
            return;
        }

        // THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        new DownloadTask(downloadListener, progress, uri.toString(), localUri.getPath())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
