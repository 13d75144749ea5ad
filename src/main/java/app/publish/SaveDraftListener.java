/*
 * Click listener that forwards a press on the alert's neutral button to the callbacks' onNeutral.
 */
package app.publish;

import android.content.DialogInterface;

/**
 * The neutral button of the alert.
 */
public final class SaveDraftListener implements DialogInterface.OnClickListener {
    public final PostDialogs.NeutralAlertCallbacks callbacks;

    public SaveDraftListener(PostDialogs.NeutralAlertCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither dialog nor which is read, so any button given this listener calls onNeutral.
        callbacks.onNeutral();
    }
}
