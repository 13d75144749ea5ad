/*
 * Handles the notification screen's single-button dialog: confirm builds the activity's action and
 * passes it, with the activity, to the discard dialog's callback, and cancel finishes the
 * activity.
 */
package app.listeners;

import com.fenlalio.android.activities.NotificationActivity;

import app.dialog.SingleButtonDialog;
import app.publish.PostDialogs;

public final class NotificationDismissCallback implements SingleButtonDialog.ActionListener
{
	public final NotificationActivity notificationActivity;

	public NotificationDismissCallback( NotificationActivity notificationActivity )
	{
		this.notificationActivity = notificationActivity;
	}

	@Override
	public void onConfirm()
	{
		Runnable action = notificationActivity.buildAction();
		PostDialogs.showDiscardDialog( new NotificationDialogCallback( notificationActivity, action ) );
	}

	@Override
	public void onCancel()
	{
		notificationActivity.finish();
	}
}
