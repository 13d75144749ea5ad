/*
 * Reports the outcome of an account delete request from the account settings screen in a
 * single-button dialog, then hides the activity's wait view.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.UserAccountSettingsActivity;

import app.auth.PostCallbackHandler;
import app.callback2.ResultCallback;
import app.dialog.SingleButtonDialog;

public final class DeleteAccountCallback implements ResultCallback
{
	public final UserAccountSettingsActivity accountActivity;

	public DeleteAccountCallback( UserAccountSettingsActivity aActivity )
	{
		this.accountActivity = aActivity;
	}

	@Override
	public void onResult( Exception anException, Object aResult )
	{
		UserAccountSettingsActivity aActivity = accountActivity;
		PostCallbackHandler.CallbackResult aResult2 = (PostCallbackHandler.CallbackResult) aResult;

		// A null or empty error string counts as success, and aResult must be a CallbackResult.
		// Only the success dialog gets a listener, an empty callback, while the error dialog
		// passes null.
		if ( aResult2.error == null || aResult2.error.length() == 0 )
		{
			SingleButtonDialog theDialog = new SingleButtonDialog();
			String theTitle = aActivity.getString( R.string.DELETE_ACCOUNT_REQUEST_SENT_TITLE );
			String theMessage = aActivity.getString( R.string.DELETE_ACCOUNT_REQUEST_SENT_MESSAGE );
			String theButton = aActivity.getString( R.string.ok_confirm );
			EmptyCallback2 theListener = new EmptyCallback2();
			theDialog.setContentWithDefaultLayout( theTitle, theMessage, theButton, theListener );
			theDialog.show( aActivity.getSupportFragmentManager(), null );
		}
		else
		{
			SingleButtonDialog theDialog = new SingleButtonDialog();
			String theTitle = aActivity.getString( R.string.sorry_title );
			String theMessage = aActivity.getString( R.string.DELETE_ACCOUNT_ERROR_MESSAGE );
			String theButton = aActivity.getString( R.string.ok_confirm );
			theDialog.setContentWithDefaultLayout( theTitle, theMessage, theButton, null );
			theDialog.show( aActivity.getSupportFragmentManager(), null );
		}
		// Reached on both paths, so the wait view is hidden whichever dialog is shown.
		View view = aActivity.waitView;
		view.setVisibility( View.INVISIBLE );
	}
}
