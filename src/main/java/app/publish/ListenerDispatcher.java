/*
 * Wraps a ProgressListener consumer so that each call is posted to the main looper and runs there
 * afterwards, whatever thread made the call.
 */
package app.publish;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class ListenerDispatcher implements Consumer<ProgressListener> {
    public final Consumer listener;

    public ListenerDispatcher(Consumer<ProgressListener> consumer) {
        this.listener = consumer;
    }

    // Delivers the listener call on the main thread.
    @Override
    public final void accept(ProgressListener progressListener) {
        // A new Handler is created per call, and the listener stays referenced until the posted
        // task has run.
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(progressListener));
    }
}
