/*
 * Routes the primary font dialog's buttons: confirm calls the primary font click handler and
 * cancel calls the clear handler, each with a null view, while closing does nothing.
 */
package app.listeners;

import com.fenlalio.android.activities.FontSettingsActivity;

import app.dialog.TwoButtonDialog;

public final class FontSettingsPrimaryListener implements TwoButtonDialog.CloseListener
{
	public final FontSettingsActivity fontActivity;

	public FontSettingsPrimaryListener( FontSettingsActivity anActivity )
	{
		fontActivity = anActivity;
	}

	@Override
	public void onConfirm()
	{
		fontActivity.onPrimaryFontClicked( null );
	}

	@Override
	public void onCancel()
	{
		fontActivity.onPrimaryFontCleared( null );
	}

	@Override
	public void onClose()
	{
	}
}
