/*
 * Closes the team invite dialog when the view it is attached to is clicked.
 */
package app.ui;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final TeamInviteDialogFragment dialog;

    public DismissClickListener(TeamInviteDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
