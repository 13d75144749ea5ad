package app.listeners;

import app.designs.SessionManager;
import app.welcome.BusinessService;

public final class AuthResultListener implements BusinessService.BusinessCreateCallback
{
	@Override
	public void onResult( boolean isSuccess, Exception exception, String aBusinessId )
	{
		// Only a successful create changes the current business. On failure the exception is
		// dropped.
		if( isSuccess )
		{
			SessionManager.getInstance().setBusinessId( aBusinessId );
		}
	}
}
