package app.publish;

import java.util.function.Consumer;

/**
 * Consumer for Optional.ifPresent on PostPresenter's activity, used when the activity is paused or
 * destroyed: its progress listener is finished, so no progress stays shown.
 */
public final class UiThreadRunner implements Consumer {

    @Override
    public final void accept(Object activity) {
        ((HasWeakHolder) activity).getHolder().notifyListener(ProgressListener::onFinish);
    }
}
