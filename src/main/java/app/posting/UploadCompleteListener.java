/*
 * Reports upload progress to the controller and marks the current step done once all bytes are
 * sent.
 */
package app.posting;

import com.koushikdutta.ion.ProgressCallback;

public final class UploadCompleteListener implements ProgressCallback {
    public final PostShareUploader controller;

    public UploadCompleteListener(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgress(long sent, long total) {
        this.controller.progressTracker.setCurrentProgress((int) sent);
        this.controller.updateProgress();
        // Only an exact match of sent and total advances the step; a final callback where they
        // differ leaves it open.
        if (sent == total) {
            this.controller.progressTracker.getProgress();
            this.controller.progressTracker.advance();
        }
    }
}
