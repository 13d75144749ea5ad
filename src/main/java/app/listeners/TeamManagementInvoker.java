/*
 * Kotlin callback that refreshes the owning team screen. It ignores the Boolean it receives,
 * rebuilds the views, hides the wait indicator and returns Unit.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamManagementInvoker implements Function1 {
    private final TeamInviteCancelListener owner;

    public TeamManagementInvoker(TeamInviteCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        TeamInviteCancelListener listener = owner;
        Boolean cancelled = (Boolean) value;
        TeamManagementActivity team = listener.teamActivity;
        team.initViews();
        // The views are rebuilt before the wait indicator is hidden.
        listener.teamActivity.setWaitVisible(false);
        return Unit.INSTANCE;
    }
}
