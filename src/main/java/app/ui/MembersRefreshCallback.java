/*
 * Runs after a team invite request finishes. Success and failure are handled alike: the Boolean
 * result is read but not consulted. It broadcasts "refreshMembersList", re-enables the controls
 * that EmailSubmitClickListener locked, hides the wait view, dismisses the dialog, and returns
 * Unit as the Kotlin function type requires.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import android.view.View;

import kotlin.Unit;
import app.events.EventCenter;

public final class MembersRefreshCallback implements Function1 {

    public final TeamInviteDialogFragment dialog;

    public MembersRefreshCallback(TeamInviteDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object result) {
        Boolean success = (Boolean) result;
        EventCenter.broadcast("refreshMembersList");
        dialog.closeButton.setClickable(true);
        dialog.confirmButton.setClickable(true);
        dialog.emailInput.setEnabled(true);
        dialog.waitView.setVisibility(View.GONE);
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
