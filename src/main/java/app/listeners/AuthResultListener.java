package app.listeners;

import android.util.Log;

import app.designs.SessionManager;
import app.welcome.BusinessService;

public final class AuthResultListener implements BusinessService.BusinessCreateCallback
{
	@Override
	public void onResult( boolean isSuccess, Exception exception, String aBusinessId )
	{
		// Only a successful create changes the current business. On failure the exception is
		// logged.
		if( isSuccess )
		{
			SessionManager.getInstance().setBusinessId( aBusinessId );
		}
		else
		{
			Log.w( "AuthResultListener", "Business creation failed", exception );
		}
	}
}
