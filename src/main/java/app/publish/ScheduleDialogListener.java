/*
 * Handles the choices dialog that SchedulePicker shows for an already-scheduled post, and turns
 * each button into a SchedulePicker action.
 */
package app.publish;

import app.dialog.ChoicesDialog;
import app.dialog.TwoButtonDialog;

public final class ScheduleDialogListener implements TwoButtonDialog.CloseListener{
    public final SchedulePicker owner;
    public final ChoicesDialog dialogModel;

    public ScheduleDialogListener(SchedulePicker owner, ChoicesDialog dialogModel) {
        this.owner = owner;
        this.dialogModel = dialogModel;
    }

    @Override
    public final void onConfirm() {
        // Choice 0 opens the date picker at the existing date. Choice 1 clears the date and
        // reports null. Any other index does nothing.
        if (dialogModel.getSelectedIndex() == 0) {
            owner.showDatePicker();
        }

        else if (dialogModel.getSelectedIndex() == 1) {
            owner.date = null;
            if (owner.listener != null) {
                owner.listener.onScheduled(null);
            }
        }
    }

    @Override
    public final void onCancel() {
        // Cancel and close both report cancellation, the same as the pickers' cancel listeners.
        if (owner.listener != null) {
            owner.listener.onCancelled();
        }
    }

    @Override
    public final void onClose() {
        if (owner.listener != null) {
            owner.listener.onCancelled();
        }
    }
}
