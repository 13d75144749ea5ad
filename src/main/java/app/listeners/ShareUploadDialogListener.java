/*
 * Handles the share upload screen's two-button dialog: confirm ends the share. Cancel and closing
 * the dialog both turn off the engagement_notifications_enabled setting and show the
 * notification-later dialog instead of ending the share.
 */
package app.listeners;

import com.fenlalio.android.activities.ShareUploadActivity;

import app.designs.NotificationSettings;
import app.dialog.TwoButtonDialog;

public final class ShareUploadDialogListener implements TwoButtonDialog.CloseListener
{
	public final ShareUploadActivity shareUploadActivity;

	public ShareUploadDialogListener( ShareUploadActivity shareUploadActivity )
	{
		this.shareUploadActivity = shareUploadActivity;
	}

	@Override
	public void onConfirm()
	{
		shareUploadActivity.onShareFinished();
	}

	@Override
	public void onCancel()
	{
		NotificationSettings.setNotificationEnabled( "engagement_notifications_enabled", false );
		ShareUploadActivity.showNotificationLaterDialog( shareUploadActivity );
	}

	@Override
	public void onClose()
	{
		NotificationSettings.setNotificationEnabled( "engagement_notifications_enabled", false );
		ShareUploadActivity.showNotificationLaterDialog( shareUploadActivity );
	}
}
