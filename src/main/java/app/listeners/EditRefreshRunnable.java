package app.listeners;

import com.fenlalio.android.activities.EditActivity;

/**
 * Runs the edit activity's second coachmark timer step.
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
		editActivity.coachmarkTwoTimer();
	}
}
