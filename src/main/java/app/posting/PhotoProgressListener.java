/*
 * Forwards byte progress from a photo upload to the controller's tracker and refreshes the
 * displayed progress.
 */
package app.posting;

import com.koushikdutta.ion.ProgressCallback;

public final class PhotoProgressListener implements ProgressCallback {
    public final PostShareUploader controller;

    public PhotoProgressListener(PostShareUploader controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgress(long sent, long total) {

        PostShareUploader uploader = this.controller;
        // Bytes sent are cast to int and set on the current step, which then applies that step's
        // weight; total is ignored.
        uploader.progressTracker.setCurrentProgress((int) sent);
        uploader.updateProgress();
    }
}
