/*
 * Logs welcomeIntroLoginButtonPage1Tapped through a new tracker when login is tapped on the first
 * welcome intro page, then finishes the activity with a true result.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.WelcomeIntroSinglePageActivity;

import app.analytics.AnalyticsTracker;

public final class WelcomeLoginClickListener implements View.OnClickListener
{
	public final WelcomeIntroSinglePageActivity welcomeActivity;

	public WelcomeLoginClickListener( WelcomeIntroSinglePageActivity anActivity )
	{
		welcomeActivity = anActivity;
	}

	@Override
	public void onClick( View aView )
	{
		new AnalyticsTracker().logEventToAllSdks( "welcomeIntroLoginButtonPage1Tapped" );
		welcomeActivity.finishWithResult( true );
	}
}
