package app.listeners;

import com.fenlalio.android.activities.EditActivity;

/**
 * Auto-dismisses the edit activity's first coachmark when its timer runs out.
 */
public final class EditRefreshRunnable implements Runnable
{
	public final EditActivity editActivity;

	public EditRefreshRunnable( EditActivity anActivity )
	{
		editActivity = anActivity;
	}

	@Override
	public void run()
	{
		editActivity.dismissCoachmarkOne();
	}
}
