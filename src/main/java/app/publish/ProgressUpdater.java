/*
 * A Consumer that sets one fixed progress value on whichever ProgressListener it is applied to, as
 * used with WeakListenerHolder.notifyListener.
 */
package app.publish;

import java.util.function.Consumer;

public final class ProgressUpdater implements Consumer<ProgressListener> {
    public final int progress;

    public ProgressUpdater(int progress) {
        this.progress = progress;
    }

    @Override
    public final void accept(ProgressListener progressListener) {
        progressListener.setProgress(this.progress);
    }
}
