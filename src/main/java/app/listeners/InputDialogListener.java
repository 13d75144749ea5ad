/*
 * Dialog listener for the input screen in which only confirming acts, by resetting the link field;
 * closing or cancelling leaves the field as it is.
 */
package app.listeners;

import app.dialog.TwoButtonDialog;
import com.fenlalio.android.activities.InputActivity;

public final class InputDialogListener implements TwoButtonDialog.CloseListener {
    public final InputActivity activity;

    public InputDialogListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.resetLinkField();
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onCancel() {
    }
}
