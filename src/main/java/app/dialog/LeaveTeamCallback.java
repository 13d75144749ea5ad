/*
 * Handles the result of a leave-team request. A non-null errorMessage in the
 * PostCallbackHandler.Result shows an error alert. Otherwise the session switches to the business
 * the user administers and a completion alert is shown. Both alerts are shown on the owner's
 * fragment manager and wrap onComplete in the alert's listener.
 */
package app.dialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.fenlalio.android.R;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.listeners.TeamBackCallback;
import app.state.AppState;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LeaveTeamCallback implements ResultCallback {
    public final ProfileDialogHost owner;
    public final Function1 onComplete;

    public LeaveTeamCallback(ProfileDialogHost owner, TeamBackCallback onComplete) {
        this.owner = owner;
        this.onComplete = onComplete;
    }

    @Override
    public final void onResult(final Exception error, Object result) {
        ProfileDialogHost owner = this.owner;
        final Function1 onComplete = this.onComplete;
        // Failure is decided from aResult.errorMessage; the cast requires result to be a
        // PostCallbackHandler.Result.
        PostCallbackHandler.Result aResult = (PostCallbackHandler.Result) result;

        // These checks throw if owner, onComplete or the result is null, before any alert is
        // built.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(onComplete, "$onComplete");
        Intrinsics.checkNotNullExpressionValue(aResult, "aResult");

        String errorMessage = aResult.errorMessage;

        if (errorMessage != null) {
            CancelResultListener listener = new CancelResultListener(onComplete);
            AlertBuilder alertBuilder = new AlertBuilder(AppState.instance.appContext);
            alertBuilder.setTitle(R.string.error_title);
            // The error text is appended to a fixed prefix, e.g. "timeout" shows "We were unable
            // to remove you from the team: timeout".
            alertBuilder.message = "We were unable to remove you from the team: " + errorMessage;
            alertBuilder.setConfirmText(R.string.error_ok_button_text);
            alertBuilder.listener = listener;
            alertBuilder.build().show(owner.fragmentManager, null);
        } else {
            // on success, switch the current business to the one whose admin is the user
            SessionManager theUser = SessionManager.getInstance();
            Iterable iterable = theUser.getBusinesses();
            Intrinsics.checkNotNullExpressionValue(iterable, "theUser.userBusinesses");
            Iterator iterator = iterable.iterator();

            // Picks the first business whose adminId equals the user id, compared null-safely by
            // Intrinsics.areEqual. With businesses [A admin u2, B admin u1] and user u1, B becomes
            // the current business.
            BusinessProfile business;
            while (true) {
                // If no business matches, NoSuchElementException escapes onResult and no
                // completion alert is shown.
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }

                business = (BusinessProfile) iterator.next();
                if (Intrinsics.areEqual(business.adminId, theUser.getUserId())) {
                    // we found our user's business
                    theUser.setBusinessId(business.businessId);
                    break;
                }
            }

            TrueResultListener listener2 = new TrueResultListener(onComplete);
            AlertBuilder alertBuilder2 = new AlertBuilder(AppState.instance.appContext);
            alertBuilder2.setTitle(R.string.team_member_leave_team_dialog_complete);
            alertBuilder2.setConfirmText(R.string.error_ok_button_text);
            alertBuilder2.listener = listener2;
            alertBuilder2.build().show(owner.fragmentManager, null);
        }
    }
}
