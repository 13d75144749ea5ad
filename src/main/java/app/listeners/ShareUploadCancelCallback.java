/*
 * Abandons a share upload; confirm and cancel do the same work. Each cancels any pending upload
 * request, detaches the upload queue session, clears the session's uploading flag and finishes the
 * activity.
 */
package app.listeners;

import com.fenlalio.android.activities.ShareUploadActivity;

import app.designs.ShareSession;
import app.dialog.SingleButtonDialog;
import com.koushikdutta.async.future.Future;
import app.posting.PostShareUploader;

public final class ShareUploadCancelCallback implements SingleButtonDialog.ActionListener
{
	public final ShareUploadActivity shareUploadActivity;

	public ShareUploadCancelCallback( ShareUploadActivity shareUploadActivity )
	{
		this.shareUploadActivity = shareUploadActivity;
	}

	@Override
	public void onConfirm()
	{
		ShareUploadActivity activity = shareUploadActivity;
		ShareSession shareSession = activity.shareController;
		PostShareUploader uploader = shareSession.uploader;
		Future call = uploader.uploadCall;
		// A null call skips the cancel, but the cleanup below still runs.
		if( call != null )
		{
			call.cancel();
		}

		// The queue progress listener is cleared before finishing so a late response is not delivered
		// here. The session then stops reporting an upload in progress.
		uploader.uploadClient.uploadQueue.presignedSession = null;
		shareSession.uploading = false;
		activity.finish();
	}

	@Override
	public void onCancel()
	{
		ShareUploadActivity activity = shareUploadActivity;
		ShareSession shareSession = activity.shareController;
		PostShareUploader uploader = shareSession.uploader;
		Future call = uploader.uploadCall;
		if( call != null )
		{
			call.cancel();
		}

		// Same cleanup order as confirm: detach, clear the flag, then finish.
		uploader.uploadClient.uploadQueue.presignedSession = null;
		shareSession.uploading = false;
		activity.finish();
	}
}
