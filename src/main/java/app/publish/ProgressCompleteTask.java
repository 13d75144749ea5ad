/*
 * Runnable that sets the owner's progress listener to 100, used once a transfer has finished.
 */
package app.publish;

public final class ProgressCompleteTask implements Runnable {
    public final UploadCallback2 owner;

    public ProgressCompleteTask(UploadCallback2 uploadCallback2) {
        this.owner = uploadCallback2;
    }

    @Override
    public final void run() {
        owner.progressListener.onProgress(100);
    }
}
