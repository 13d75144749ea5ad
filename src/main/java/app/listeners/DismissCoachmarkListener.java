/*
 * Hands the clicked view, unchanged, to the edit activity's touch-based coachmark dismissal.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.EditActivity;

public final class DismissCoachmarkListener implements View.OnClickListener
{
	public final EditActivity editActivity;

	public DismissCoachmarkListener( EditActivity anActivity )
	{
		editActivity = anActivity;
	}

	@Override
	public void onClick( View aView )
	{
		editActivity.dismissCoachmarkOnTouch( aView );
	}
}
