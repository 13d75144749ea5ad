/*
 * Passes each progress value unchanged to a ProgressListener2, so that listener can be used
 * wherever a plain ProgressCallback is expected.
 */
package app.publish;

public final class ProgressForwarder implements FileDownloader.ProgressCallback {
    public final FileDownloader.ProgressCallback delegate;

    public ProgressForwarder(ProgressListener2 progressListener2) {
        this.delegate = progressListener2;
    }

    @Override
    public final void onProgress(int progress) {
        delegate.onProgress(progress);
    }
}
