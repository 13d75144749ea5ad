/*
 * Turns a recording failure into analytics reports and a retry-or-later dialog, leaving retry
 * preparation, the retry itself and error reporting to subclasses.
 */
package app.listeners;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlalio.android.R;

import java.util.HashMap;

import app.analytics.AnalyticsTracker;
import app.dialog.TwoButtonDialog;
import app.media.MediaUtils;
import app.util.StringUtils;

public abstract class RecordingErrorActivity extends MixFlowBaseActivity
{
	public ProgressBar progressBar;
	public ImageView previewImage;
	public boolean purchaseWaiting;
	public boolean recordingCancelled;
	/**
	 * Maps raw exception messages to friendlier text; a message found here replaces the quoted raw
	 * text.
	 */
	public static HashMap<String, String> errorMessages = new HashMap<String, String>()
	{{
		put( "Connection reset by peer", "It looks like your connection was interrupted. Please check your network connection and try again." );
	}};

	public final void showRecordingError( String aMessage )
	{
		// No dialog is shown once the activity is finishing or destroyed.
		if( !isDestroyed() && !isFinishing() )
		{
			// For example, "Connection reset by peer" becomes the base sentence, a blank line and
			// the mapped text. "Timeout" becomes the base sentence, a blank line, the quoted
			// message and a try-later line. A null or empty message gives just the base sentence.
			if( aMessage != null && aMessage.length() > 0 )
			{
				if( errorMessages.containsKey( aMessage ) )
				{
					aMessage = StringUtils.newBuilder( "There was a problem recording your video.", "\n\n" )
							.append( errorMessages.get( aMessage ) ).toString();
				}
				else
				{
					aMessage = StringUtils.newBuilder( "There was a problem recording your video.", "\n\n" )
							.append( "\"" ).append( aMessage ).append( "\"\n\n" )
							.append( "Please try again later." ).toString();
				}
			}
			else
			{
				aMessage = "There was a problem recording your video.";
			}

			TwoButtonDialog theDialog = new TwoButtonDialog();
			String theTitle = "Recording Error";
			String theRetryLabel = getResources().getString( R.string.error_recording_retry_button_text );
			String theLaterLabel = getResources().getString( R.string.error_recording_later_button_text );

			// Retry calls the subclass retryRecording; the later button and closing the dialog
			// both finish the activity.
			theDialog.setContent( theTitle, aMessage, theRetryLabel, theLaterLabel, new TwoButtonDialog.CloseListener()
			{
				@Override
				public void onConfirm()
				{
					retryRecording();
				}

				@Override
				public void onCancel()
				{
					finish();
				}

				@Override
				public void onClose()
				{
					finish();
				}
			} );
			theDialog.show( getSupportFragmentManager(), null );
		}
	}

	/**
	 * Lets the subclass report first, then wraps and reports the exception, tracks
	 * recordingErrorThrown and shows the dialog. A null message yields the plain base text.
	 */
	public final void handleRecordingException( Exception aException )
	{
		reportRecordingError( aException );

		String theErrorMessage = aException.getMessage();
		AnalyticsTracker theTracker = new AnalyticsTracker();
		Exception theCause = MediaUtils.wrapException( "TrimmerActivity Error", aException );

		AnalyticsTracker.reportException( theCause );
		theTracker.trackEventWithError( "recordingErrorThrown", theErrorMessage );
		showRecordingError( theErrorMessage );
	}

	public abstract void prepareRetry();

	public abstract void retryRecording();

	public abstract void reportRecordingError( Exception anException );
}
