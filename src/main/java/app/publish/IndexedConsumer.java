package app.publish;

import java.util.function.Consumer;

/**
 * Consumer for Optional.ifPresent on PostPresenter's activity: hands the progress value to the
 * activity's progress listener.
 */
public final class IndexedConsumer implements Consumer {
    public final int progress;

    public IndexedConsumer(int progress) {
        this.progress = progress;
    }

    @Override
    public final void accept(Object activity) {
        ((HasWeakHolder) activity).getHolder().notifyListener(listener -> listener.setProgress(this.progress));
    }
}
