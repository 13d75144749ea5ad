/*
 * Holds a ProgressListener weakly and delivers each notification to it on the main thread through
 * ListenerDispatcher. Once the listener has been collected, notifications are dropped without
 * error.
 */
package app.publish;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.function.Consumer;

public final class WeakListenerHolder {
    public final WeakReference<ProgressListener> viewRef;

    public WeakListenerHolder(final ProgressListener listener) {
        this.viewRef = new WeakReference<ProgressListener>(listener);
    }

    public final void notifyStart() {
        this.notifyListener(new TaskConsumer(1));
    }

    public final void notifyListener(final Consumer<ProgressListener> consumer) {
        Optional.ofNullable(this.viewRef.get()).ifPresent(new ListenerDispatcher(consumer));
    }
}
