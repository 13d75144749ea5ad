/*
 * Handles the dialog's OK click by having the owner build a fresh content view and swapping it
 * into the dialog if one exists. It then starts login with the owner's pending request when one is
 * set.
 */
package app.callbacks2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final ConfirmationDialog owner;

    public DialogOkListener(ConfirmationDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface thisDialogInterface, int which) {
        final View view = owner.createContentView(false);
        final Dialog dialog = owner.getDialog();
        if (dialog != null) {
            dialog.setContentView(view);
        }
        final DesignControlsDelegate.Request request = owner.pendingRequest;
        if (request != null) {
            owner.startLogin(request);
        }
    }
}
