package app.publish;

import android.content.DialogInterface;

/**
 * Notifies the dialog's listener when the dialog is dismissed.
 */
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {

    public final SchedulePicker dialog;

    /**
     * Constructor.
     *
     * @param dialog owning dialog instance
     */
    public DialogDismissHandler(final SchedulePicker dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Every dismissal reports onCancelled, whatever closed the dialog; with no listener set
        // nothing happens.
        final SchedulePicker.ScheduleListener listener = this.dialog.listener;
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
