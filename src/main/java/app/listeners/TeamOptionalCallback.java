/*
 * Kotlin function adapter that casts its argument to Optional and passes it to the team management
 * activity's updateMemberButtons, returning that call's result. An argument that is not an
 * Optional throws ClassCastException.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import java.util.Optional;

import kotlin.jvm.functions.Function1;

public final class TeamOptionalCallback implements Function1{

    public final TeamManagementActivity activity;

    public TeamOptionalCallback(TeamManagementActivity activity) {

        this.activity = activity;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/
    @Override
    public Object invoke(Object s) {

        TeamManagementActivity p = this.activity;
        Optional i = (Optional)s;

        return p.updateMemberButtons(i);
    }
}
