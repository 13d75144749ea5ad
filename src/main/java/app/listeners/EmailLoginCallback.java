/*
 * Records the result of an email sign-up from the login screen with the post model's analytics
 * and, on success, completes authentication.
 */
package app.listeners;

import android.widget.Toast;

import com.fenlalio.android.activities.LoginActivity;

import app.callback2.ResultCallback;
import app.engagement.AccountInfo;
import app.state.AppState;

public final class EmailLoginCallback implements ResultCallback
{
	public final LoginActivity loginActivity;
	public final String email;

	public EmailLoginCallback( LoginActivity loginActivity, String email )
	{
		this.loginActivity = loginActivity;
		this.email = email;
	}

	@Override
	public void onResult( Exception anException, Object aResult )
	{
		AccountInfo theAccount = (AccountInfo) aResult;

		// A null account counts as failure even without an exception, and the failure is then
		// tracked with a null message; the failure toast shows the entered email.
		if( anException != null || theAccount == null )
		{
			String theMessage = ( anException != null ) ? anException.toString() : null;
			AppState.instance.getPostModel().trackAccountCreationFailed( theMessage, "email" );
			Toast.makeText( AppState.instance.displayContext, email, Toast.LENGTH_LONG ).show();
		}
		else
		{
			AppState.instance.getPostModel().trackAccountCreated( "email" );
			AppState.instance.getPostModel().trackFacebookRegistration( "email" );
			loginActivity.finishAuthentication();
		}
	}
}
