/*
 * Ends the share from both confirm and cancel by calling onShareFinished on the share upload
 * activity, so either button has the same effect.
 */
package app.listeners;

import com.fenlalio.android.activities.ShareUploadActivity;

import app.dialog.SingleButtonDialog;

public final class ShareUploadDismissCallback implements SingleButtonDialog.ActionListener
{
	public final ShareUploadActivity shareUploadActivity;

	public ShareUploadDismissCallback( ShareUploadActivity shareUploadActivity )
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
		shareUploadActivity.onShareFinished();
	}
}
