/*
 * Applies a visibility fixed at construction to the watermark picker's wait view when run; as a
 * view change, it must run on the main thread.
 */
package app.listeners;

import com.fenlalio.android.activities.WatermarkPickerActivity;

public final class WatermarkVisibilityRunnable implements Runnable
{
	public final WatermarkPickerActivity watermarkActivity;
	public final int visibility;

	public WatermarkVisibilityRunnable( WatermarkPickerActivity watermarkActivity, int visibility )
	{
		this.watermarkActivity = watermarkActivity;
		this.visibility = visibility;
	}

	@Override
	public void run()
	{
		watermarkActivity.waitView.setVisibility( visibility );
	}
}
