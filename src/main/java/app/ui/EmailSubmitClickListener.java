/*
 * Handles the team invite submit button. It trims the typed email and checks it with
 * DeleteAccountRequest.isValidEmail. A valid address locks the dialog's controls, shows the wait
 * view and sends an invite for the saved business id. MembersRefreshCallback then unlocks the
 * controls and dismisses the dialog. An invalid address only shows an alert and leaves the dialog
 * editable.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.R;

import app.auth.DeleteAccountRequest;
import app.designs.SessionManager;
import app.dialog.AlertBuilder;
import app.dialog.TeamInviteSender;

public final class EmailSubmitClickListener implements View.OnClickListener {

    public final TeamInviteDialogFragment dialog;

    public EmailSubmitClickListener(TeamInviteDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String emailAddress = dialog.emailInput.getText().toString().trim();
        if (DeleteAccountRequest.isValidEmail(emailAddress)) {
            SessionManager sessionManager = SessionManager.getInstance();

            // Locking both buttons and the input keeps a second invite from being sent while this
            // one is pending; MembersRefreshCallback undoes each of these changes.
            dialog.closeButton.setClickable(false);
            dialog.confirmButton.setClickable(false);
            dialog.emailInput.setEnabled(false);
            dialog.waitView.setVisibility(View.VISIBLE);

            TeamInviteSender inviteSender = new TeamInviteSender(dialog.getParentFragmentManager());
            String businessId = SessionManager.getSavedBusinessId();
            inviteSender.sendTeamInvite(businessId, emailAddress, new MembersRefreshCallback(dialog));
        } else {
            AlertBuilder alert = new AlertBuilder(dialog.getContext());
            alert.setTitle(R.string.sorry_alert_title);
            alert.message = "Invalid email, please enter a valid email address";
            alert.setConfirmText(R.string.ok_confirm);
            alert.build().show(dialog.getParentFragmentManager(), null);
        }
    }
}
