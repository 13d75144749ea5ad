/*
 * One ResultCallback class serves two requests, chosen by kind. With kind 0 it finishes a team
 * invite: it logs a teamMemberInvited event with the outcome and shows a success or error alert,
 * handing onComplete to the alert's listener. With any other kind it forwards the JSON response
 * and error to a PostCallbackHandler, together with the caller's completion. arg1 and arg2 are
 * cast to the types the kind requires.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonObject;
import com.fenlalio.android.R;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.auth.PostCallbackHandler;
import app.auth.TeamRequestImpl;
import app.callback2.ResultCallback;
import app.state.AppState;

public final class TeamCallback implements ResultCallback {
    /**
     * 0 selects the invite path; every other value selects the forwarding path.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    public TeamCallback(int kind, Object arg1, Object arg2) {
        this.kind = kind;

        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void onResult(final Exception error, Object result) {
        // For kind 0, arg1 must be a TeamInviteSender and arg2 a Function1. A wrong type throws
        // ClassCastException, and a null throws from the checks below.
        if(this.kind == 0) {
            TeamInviteSender sender = (TeamInviteSender) this.arg1;
            Function1 onComplete = (Function1) this.arg2;
            PostCallbackHandler.Result aResult = (PostCallbackHandler.Result) result;
            Intrinsics.checkNotNullParameter(sender, "this$0");
            Intrinsics.checkNotNullParameter(onComplete, "$onComplete");
            Intrinsics.checkNotNullExpressionValue(aResult, "aResult");

            AnalyticsTracker tracker = new AnalyticsTracker();

            // Failure is read from errorMessage. The event then carries success "false" and the
            // error passed through JsonUtils.toSafeString.
            if (aResult.errorMessage != null) {
                JSONObject properties = new JSONObject();
                AnalyticsTracker.putIfNotNull("success", "false", properties);
                AnalyticsTracker.putIfNotNull("error", JsonUtils.toSafeString(aResult.errorMessage), properties);
                tracker.logEventWithProperties("teamMemberInvited", properties);

                String errorMessage = aResult.errorMessage;

                RejectResultListener listener = new RejectResultListener(onComplete);
                AlertBuilder alertBuilder = new AlertBuilder(AppState.instance.appContext);
                alertBuilder.setTitle(R.string.error_title);
                // The error text is appended to a fixed prefix, e.g. "quota" shows "We were unable
                // to send the team invite: quota".
                alertBuilder.message = "We were unable to send the team invite: " + errorMessage;
                alertBuilder.setConfirmText(R.string.error_ok_button_text);
                alertBuilder.listener = listener;
                alertBuilder.build().show(sender.fragmentManager, null);
            } else {
                // On success the event carries only success "true", and the alert uses fixed title
                // and message resources.
                JSONObject properties2 = new JSONObject();
                AnalyticsTracker.putIfNotNull("success", "true", properties2);
                tracker.logEventWithProperties("teamMemberInvited", properties2);

                ApproveResultListener listener = new ApproveResultListener(onComplete);
                AlertBuilder alertBuilder = new AlertBuilder(AppState.instance.appContext);
                alertBuilder.setTitle(R.string.team_invite_success_complete_title);
                alertBuilder.setMessage(R.string.team_invite_success_complete_message);
                alertBuilder.setConfirmText(R.string.ok_confirm);
                alertBuilder.listener = listener;
                alertBuilder.build().show(sender.fragmentManager, null);
            }
        } else {
            // arg1 is the request object that sent the call. error passes
            // through unchanged, so the handler decides what failure means.
            PostCallbackHandler handler = (PostCallbackHandler) this.arg1;
            ResultCallback completion = (ResultCallback) this.arg2;
            // result must be a JsonObject or the cast throws; a null result passes the cast and is
            // forwarded as is.
            JsonObject json = (JsonObject) result;

            Intrinsics.checkNotNullParameter(handler, "this$0");
            Intrinsics.checkNotNullParameter(completion, "$aCompletionHandler");
            handler.handleResponse(json, completion, error);
        }
    }
}
