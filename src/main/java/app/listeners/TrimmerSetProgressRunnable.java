/*
 * Applies an upload progress value on the trimmer screen. It stores the value in the upload
 * progress tracker and shows the overall progress as a whole percentage.
 */
package app.listeners;

public final class TrimmerSetProgressRunnable implements Runnable {
    public final TrimmerProgressCallback owner;
    public final int index;

    public TrimmerSetProgressRunnable(TrimmerProgressCallback owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.activity.uploadProgress.setCurrentProgress(this.index);
        this.owner.activity.progressView.setProgress((int) (this.owner.activity.uploadProgress.getProgress() * 100.0f));
    }
}
