/*
 * Listener for the dialog asking to remove body text. Confirming toggles the body text and the
 * tray, then focuses the body field if its button is selected and the header field otherwise.
 * Closing or cancelling does nothing.
 */
package app.listeners;

import app.dialog.TwoButtonDialog;
import com.fenlalio.android.activities.InputActivity;

public final class InputDialogCancelListener implements TwoButtonDialog.CloseListener {
    public final InputActivity activity;

    public InputDialogCancelListener(InputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.toggleBodyText();
        this.activity.toggleTray();
        if (this.activity.bodyTextButton.isSelected()) {
            this.activity.bodyText.requestFocus();
        } else {
            this.activity.headerText.requestFocus();
        }
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onCancel() {
    }
}
