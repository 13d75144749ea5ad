/*
 * Asks the recording activity to prepare a retry when clicked, leaving what that involves to the
 * subclass.
 */
package app.listeners;

import android.view.View;

public final class RecordingRetryClickListener implements View.OnClickListener
{
	public final RecordingErrorActivity recordingActivity;

	public RecordingRetryClickListener( RecordingErrorActivity recordingActivity )
	{
		this.recordingActivity = recordingActivity;
	}

	@Override
	public void onClick( View v )
	{
		recordingActivity.prepareRetry();
	}
}
