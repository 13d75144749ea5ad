/*
 * Makes the notification activity's dismiss overlay visible when run; the view is looked up by id
 * on each run, so the activity's layout must contain it.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.NotificationActivity;

public final class DismissOverlayRunnable implements Runnable
{
	public final NotificationActivity notificationActivity;

	public DismissOverlayRunnable( NotificationActivity notificationActivity )
	{
		this.notificationActivity = notificationActivity;
	}

	@Override
	public void run()
	{
		notificationActivity.findViewById( R.id.dismiss_overlay ).setVisibility( View.VISIBLE );
	}
}
