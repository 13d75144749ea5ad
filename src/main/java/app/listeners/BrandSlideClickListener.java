/*
 * Saves the brand slide activity's business model when its view is clicked; the clicked view
 * itself is not read.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.BrandSlideActivity;

public final class BrandSlideClickListener implements View.OnClickListener
{
	public final BrandSlideActivity brandSlideActivity;

	public BrandSlideClickListener( BrandSlideActivity brandSlideActivity )
	{
		this.brandSlideActivity = brandSlideActivity;
	}

	@Override
	public void onClick( View view )
	{
		brandSlideActivity.saveBusinessModel();
	}
}
