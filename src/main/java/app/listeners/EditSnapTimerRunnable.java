/*
 * Runs when the editor's snap timer expires. It stops the loading indicator, clears the handler
 * reference, logs a timeout event for the current model and cancels the edit.
 */
package app.listeners;

import app.state.AppState;
import com.fenlalio.android.activities.EditActivity;

public final class EditSnapTimerRunnable implements Runnable {
    public final EditActivity activity;

    public EditSnapTimerRunnable(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.setLoading(false);
        this.activity.snapTimeoutHandler = null;
        AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "snapTimerExceeded", null);
        this.activity.cancelEdit();
    }
}
