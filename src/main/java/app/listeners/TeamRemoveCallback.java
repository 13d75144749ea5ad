/*
 * Hides the wait view and rebuilds the team views after a team member removal, ignoring the result
 * value.
 */
package app.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamRemoveCallback implements Function1
{
	public final TeamRemoveDialogListener parent;

	public TeamRemoveCallback( TeamRemoveDialogListener parent )
	{
		this.parent = parent;
	}

	@Override
	public Object invoke( Object aParam )
	{
		parent.teamActivity.setWaitVisible( false );
		parent.teamActivity.initViews();
		return Unit.INSTANCE;
	}
}
