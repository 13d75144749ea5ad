package app.listeners;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.fenlalio.android.activities.EditActivity;

/**
 * Records the output mode segment the user picked on the edit activity.
 */
public final class EditSegmentListener implements SegmentedButtonGroup.OnClickedButtonListener
{
	public final EditActivity editActivity;

	public EditSegmentListener( EditActivity anActivity )
	{
		editActivity = anActivity;
	}

	@Override
	public void onClickedButton(int position)
	{
		editActivity.outputModeIndex = position;
	}
}
