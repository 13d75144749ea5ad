package app.listeners;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.fenlalio.android.activities.EditActivity;

/**
 * Holds only the edit activity and declares no methods of its own.
 */
public final class EditSegmentListener implements SegmentedButtonGroup.d
{
	public final EditActivity editActivity;

	public EditSegmentListener( EditActivity anActivity )
	{
		editActivity = anActivity;
	}
}
