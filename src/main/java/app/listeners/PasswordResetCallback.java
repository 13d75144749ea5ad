/*
 * Handles the reply to a password reset request on the login screen, showing a long toast in both
 * outcomes.
 */
package app.listeners;

import android.content.Context;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.LoginActivity;

import app.callback2.ResultCallback;
import app.state.AppState;

public final class PasswordResetCallback implements ResultCallback
{
	public final LoginActivity loginActivity;
	public final String email;

	public PasswordResetCallback( LoginActivity loginActivity, String email )
	{
		this.loginActivity = loginActivity;
		this.email = email;
	}

	@Override
	public void onResult( Exception anException, Object aData )
	{
		// Success depends only on a null exception: the reset form is refreshed, the toast names
		// the email the reset went to, and the email login view is shown. Failure shows a fixed
		// message.
		if( anException == null )
		{
			loginActivity.forgotPasswordView.refresh();
			String theText = loginActivity.getString( R.string.reset_password_succeeded, email );
			Context theContext = AppState.instance.displayContext;
			Toast.makeText( theContext, theText, Toast.LENGTH_LONG ).show();

			loginActivity.showLoginWithEmail();
		}
		else
		{
			Context theContext = AppState.instance.displayContext;
			Toast.makeText( theContext, R.string.reset_password_failed, Toast.LENGTH_LONG ).show();
		}
	}
}
