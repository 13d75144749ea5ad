/*
 * Sends both confirm and cancel straight to onShareFinished on the share upload activity, so the
 * button choice does not matter here.
 */
package app.listeners;

import com.fenlalio.android.activities.ShareUploadActivity;

import app.dialog.SingleButtonDialog;

public final class ShareUploadRetryCallback implements SingleButtonDialog.ActionListener
{
	public final ShareUploadActivity shareUploadActivity;

	public ShareUploadRetryCallback( ShareUploadActivity anActivity )
	{
		shareUploadActivity = anActivity;
	}

	@Override
	public void onConfirm()
	{
		shareUploadActivity.onShareFinished();
	}

	@Override
	public void onCancel()
	{
		shareUploadActivity.onShareFinished();
	}
}
