/*
 * Hides the team screen's wait view when a team request reports back, and goes back only when the
 * Boolean result is true.
 */
package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamBackCallback implements Function1
{
	public final TeamManagementActivity owner;

	public TeamBackCallback( TeamManagementActivity anOwner )
	{
		owner = anOwner;
	}

	@Override
	public Object invoke( Object aParam )
	{
		Boolean isSuccess = (Boolean) aParam;
		owner.setWaitVisible( false );
		if( isSuccess )
		{
			owner.onBackPressed();
		}
		return Unit.INSTANCE;
	}
}
