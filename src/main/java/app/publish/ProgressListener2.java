/*
 * Maps the raw progress of one step onto overall progress, using the weights in a shared
 * ProgressState, and pushes the result to an EditListener.
 */
package app.publish;

import app.publish.PostEditor.EditListener;

public final class ProgressListener2 implements FileDownloader.ProgressCallback {
    public final ProgressState state;
    public final EditListener progressView;

    public ProgressListener2(ProgressState progressState, EditListener editListener) {
        this.state = progressState;
        this.progressView = editListener;
    }

    @Override
    public void onProgress(int progress) {
        state.currentProgress = progress;
        // Example: baseProgress 50, totalWeight 1, currentWeight 0.5 and progress 40 give 50 + 20
        // = 70; fractions are truncated by the int cast.
        progressView.setProgress((int) ((state.totalWeight * state.baseProgress) + (((float) progress) * state.currentWeight)));
    }
}
