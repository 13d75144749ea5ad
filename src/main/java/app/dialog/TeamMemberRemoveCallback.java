/*
 * Reports the result of a request to remove a team member by showing one of two alerts through the
 * host's fragment manager. When the result carries an error string, the alert shows the server
 * message after a fixed prefix; otherwise a completion alert with its own title is shown. The
 * error and success alerts use different listener types, each wrapping onComplete, so the
 * completion callback is triggered from the alert.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import com.fenlalio.android.R;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.listeners.TeamRemoveCallback;
import app.state.AppState;

public final class TeamMemberRemoveCallback implements ResultCallback {
    public final SettingsDialogHost host;
    public final Function1 onComplete;

    public TeamMemberRemoveCallback(SettingsDialogHost host, TeamRemoveCallback onComplete) {
        this.host = host;
        this.onComplete = onComplete;
    }

    @Override
    public final void onResult(Exception error, Object result) {
        SettingsDialogHost host = this.host;
        Function1 onComplete = this.onComplete;
        // The result must be a PostCallbackHandler.Result. Only a null error leads to the success
        // alert, so an empty string is still reported as a failure.
        PostCallbackHandler.Result aResult = (PostCallbackHandler.Result) result;
        String message = aResult.error;
        if (message != null) {
            AlertBuilder alertBuilder = new AlertBuilder(AppState.instance.appContext);
            alertBuilder.setTitle(R.string.error_title);
            alertBuilder.message = "We were unable to remove you from the team: " + message;
            alertBuilder.setConfirmText(R.string.error_ok_button_text);
            alertBuilder.listener = new FalseResultListener(onComplete);
            alertBuilder.build().show(host.fragmentManager, null);
            // Returning here stops the success alert from also being shown.
            return;
        }
        AlertBuilder alertBuilder2 = new AlertBuilder(AppState.instance.appContext);
        alertBuilder2.setTitle(R.string.team_member_remove_member_dialog_complete);
        alertBuilder2.setConfirmText(R.string.error_ok_button_text);
        alertBuilder2.listener = new ConfirmResultListener(onComplete);
        alertBuilder2.build().show(host.fragmentManager, null);
    }
}
