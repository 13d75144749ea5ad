/*
 * Forwards upload byte counts to the controller's progress tracker without advancing steps.
 */
package app.posting;

import com.koushikdutta.ion.ProgressCallback;

public final class SimpleProgressListener implements ProgressCallback {
    public final PostShareUploader controller;
    public SimpleProgressListener(PostShareUploader controller) {
        this.controller = controller;
    }
    @Override
    public final void onProgress(long sent, long total) {
        // sent is cast to int, so the step's progress follows raw byte counts scaled by its
        // weight.
        this.controller.progressTracker.setCurrentProgress((int) sent);
        this.controller.updateProgress();
    }
}
