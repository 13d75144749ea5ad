/*
 * Wraps a DownloadListener. On finish it forwards the result first, then posts a
 * ProgressCompleteTask to the main thread, so the progress listener reaches 100 whether or not the
 * transfer succeeded.
 */
package app.publish;

import android.os.Handler;
import android.os.Looper;

public final class UploadCallback2 implements FileDownloader.DownloadListener {
    public final FileDownloader.DownloadListener delegate;
    public final FileDownloader.ProgressCallback progressListener;

    public UploadCallback2(FileDownloader.DownloadListener saveHandler, ProgressListener2 progressListener) {
        this.delegate = saveHandler;
        this.progressListener = progressListener;
    }

    @Override
    public final void onFinished(String source, String destination, boolean success) {
        delegate.onFinished(source, destination, success);
        // Posted rather than run inline so the progress update happens on the main thread even
        // when onFinished runs elsewhere.
        new Handler(Looper.getMainLooper()).post(new ProgressCompleteTask(this));
    }
}
