/*
 * Refreshes the brand slide preview on a global layout pass once the activity's preview container
 * exists.
 */
package app.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenlalio.android.activities.BrandSlideActivity;

public final class BrandSlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

	public final BrandSlideActivity brandSlideActivity;

	public BrandSlideLayoutListener( BrandSlideActivity activity )
	{
		brandSlideActivity = activity;
	}

	@Override
	public void onGlobalLayout()
	{
		View thePreview = brandSlideActivity.previewContainer;
		if( thePreview != null )
		{
			// Removed before refreshing so the refresh runs once; a null container leaves the
			// listener registered for the next pass.
			thePreview.getViewTreeObserver().removeOnGlobalLayoutListener( this );
			brandSlideActivity.refreshPreview();
		}
	}
}
