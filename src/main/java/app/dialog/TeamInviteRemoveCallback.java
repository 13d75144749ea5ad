/*
 * Reports the result of a request to remove a team invite by showing an alert through the host's
 * fragment manager. A non-null error string in the result produces an error alert that includes
 * the server message; otherwise a completion alert is shown. Each alert's listener wraps
 * onComplete, so that callback runs from the alert rather than from this method.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import com.fenlalio.android.R;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.listeners.TeamManagementInvoker;
import app.state.AppState;

public final class TeamInviteRemoveCallback implements ResultCallback {
    public final RoleDialogHost host;
    public final Function1 onComplete;

    public TeamInviteRemoveCallback(RoleDialogHost host, TeamManagementInvoker onComplete) {
        this.host = host;
        this.onComplete = onComplete;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        RoleDialogHost host = this.host;
        Function1 onComplete = this.onComplete;
        // The result must be a PostCallbackHandler.Result. Only a null error selects the success
        // alert, so an empty error string is still treated as a failure.
        PostCallbackHandler.Result aResult = (PostCallbackHandler.Result) result;
        String message = aResult.error;
        if (message != null) {
            AlertBuilder alertBuilder = new AlertBuilder(AppState.instance.appContext);
            alertBuilder.setTitle(R.string.error_title);
            alertBuilder.message = "We were unable to remove you from the team: " + message;
            alertBuilder.setConfirmText(R.string.error_ok_button_text);
            alertBuilder.listener = new DeclineResultListener(onComplete);
            alertBuilder.build().show(host.fragmentManager, null);
            // Returning here stops the success alert from also being shown.
            return;
        }
        AlertBuilder alertBuilder2 = new AlertBuilder(AppState.instance.appContext);
        alertBuilder2.setTitle(R.string.team_member_remove_invite_dialog_complete);
        alertBuilder2.setConfirmText(R.string.error_ok_button_text);
        alertBuilder2.listener = new AcceptResultListener(onComplete);
        alertBuilder2.build().show(host.fragmentManager, null);
    }
}
