/*
 * Routes the secondary font dialog's buttons: confirm calls the secondary font click handler and
 * cancel calls the clear handler, each with a null view, while closing does nothing.
 */
package app.listeners;

import com.fenlalio.android.activities.FontSettingsActivity;

import app.dialog.TwoButtonDialog;

public final class FontSettingsSecondaryListener implements TwoButtonDialog.CloseListener
{
	public final FontSettingsActivity fontActivity;

	public FontSettingsSecondaryListener( FontSettingsActivity anActivity )
	{
		fontActivity = anActivity;
	}

	@Override
	public void onConfirm()
	{
		fontActivity.onSecondaryFontClicked( null );
	}

	@Override
	public void onCancel()
	{
		fontActivity.onSecondaryFontCleared( null );
	}

	@Override
	public void onClose()
	{
	}
}
