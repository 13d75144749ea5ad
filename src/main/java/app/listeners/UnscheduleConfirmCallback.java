/*
 * Runs when the unschedule alert is confirmed. It broadcasts the unschedule-complete event and
 * then closes the post detail screen.
 */
package app.listeners;

import app.events.EventCenter;
import app.publish.AlertDialogs;

public final class UnscheduleConfirmCallback implements AlertDialogs.AlertCallback {
    public final UnschedulePostCallback callback;

    public UnscheduleConfirmCallback(UnschedulePostCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onConfirm() {
        EventCenter.broadcast("unschedulePostCompleteEvent");
        this.callback.activity.finish();
    }
}
