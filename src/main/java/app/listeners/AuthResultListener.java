package app.listeners;

import app.designs.SessionManager;
import app.welcome.BusinessService;

import java.util.logging.Level;
import java.util.logging.Logger;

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
			Logger.getLogger( AuthResultListener.class.getName() ).log( Level.WARNING, "Business creation failed", exception );
		}
	}
}
