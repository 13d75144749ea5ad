package app.publish;

import java.util.function.Consumer;

/**
 * Consumer for Optional.ifPresent. kind 0 runs the Runnable it is given (PostPresenter's cancel
 * action); kind 1 tells the ProgressListener it is given that the task finished (WeakListenerHolder.notifyStart,
 * which the callers use to end the wait, e.g. HomeNavigationListener's finishAction).
 */
public final class TaskConsumer implements Consumer {
    public final int kind;

    public TaskConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        if (this.kind == 0) {
            ((Runnable) value).run();
        } else {
            ((ProgressListener) value).onFinish();
        }
    }
}
