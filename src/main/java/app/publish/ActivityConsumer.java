package app.publish;

import java.util.function.Consumer;

/**
 * Consumer for Optional.ifPresent on PostPresenter's activity: busy starts the activity's progress
 * listener, not busy finishes it.
 */
public final class ActivityConsumer implements Consumer {
    public final boolean busy;

    public ActivityConsumer(boolean busy) {
        this.busy = busy;
    }

    @Override
    public final void accept(Object activity) {
        WeakListenerHolder holder = ((HasWeakHolder) activity).getHolder();
        if (this.busy) {
            holder.notifyListener(ProgressListener::onStart);
        } else {
            holder.notifyStart();
        }
    }
}
