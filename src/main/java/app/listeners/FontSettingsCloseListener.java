/*
 * Logs the brandFontClosed event through the post model's all-SDK logger, then finishes the font
 * settings activity.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.FontSettingsActivity;

import app.state.AppState;

public final class FontSettingsCloseListener implements View.OnClickListener
{
	public final FontSettingsActivity fontActivity;

	public FontSettingsCloseListener( FontSettingsActivity anActivity )
	{
		fontActivity = anActivity;
	}

	@Override
	public void onClick( View aView )
	{
		AppState.instance.getPostModel().logEventToAllSdks( "brandFontClosed" );
		fontActivity.finish();
	}
}
