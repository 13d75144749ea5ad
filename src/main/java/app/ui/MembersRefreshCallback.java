package app.ui;

import kotlin.jvm.functions.Function1;
import android.view.View;

import kotlin.Unit;
import app.events.EventCenter;

/**
 * Runs when the invite request ends. The success flag is not checked. It undoes the locking done
 * in EmailSubmitClickListener, then closes the dialog.
 */
public final class MembersRefreshCallback implements Function1 {

    public final TeamInviteDialogFragment dialog;

    public MembersRefreshCallback(TeamInviteDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj) {
        TeamInviteDialogFragment teamInviteDialogFragment = dialog;
        Boolean success = (Boolean) obj;
        // The members list is refreshed even if the invite failed.
        EventCenter.broadcast("refreshMembersList");
        teamInviteDialogFragment.closeButton.setClickable(true);
        teamInviteDialogFragment.confirmButton.setClickable(true);
        teamInviteDialogFragment.emailInput.setEnabled(true);
        teamInviteDialogFragment.waitView.setVisibility(View.GONE);
        teamInviteDialogFragment.dismiss();
        return Unit.INSTANCE;
    }
}
