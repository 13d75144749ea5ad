/*
 * Turns on the brand slide magnifier when a touch arrives while it is off.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.fenlalio.android.activities.BrandSlideActivity;

public final class BrandSlideTouchListener implements View.OnTouchListener
{
	public final BrandSlideActivity brandSlideActivity;

	public BrandSlideTouchListener( BrandSlideActivity activity )
	{
		brandSlideActivity = activity;
	}

	@Override
	public boolean onTouch( View view, MotionEvent motionEvent )
	{
		// Returning false while magnified leaves the touch unconsumed for other handlers;
		// otherwise the toggle consumes it.
		if( brandSlideActivity.isMagnified )
		{
			return false;
		}

		brandSlideActivity.toggleMagnifier();
		return true;
	}
}
