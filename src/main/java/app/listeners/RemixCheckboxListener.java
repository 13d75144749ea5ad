/*
 * Stores the checkbox's checked state as the business model's logo flag, then runs the remix input
 * update script through the brand slide activity's HTML bridge.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

import com.fenlalio.android.activities.BrandSlideActivity;

import app.engagement.BusinessProfile;

public final class RemixCheckboxListener implements View.OnClickListener
{
	public final BrandSlideActivity brandSlideActivity;

	public RemixCheckboxListener( BrandSlideActivity brandSlideActivity )
	{
		this.brandSlideActivity = brandSlideActivity;
	}

	@Override
	public void onClick( View view )
	{
		CheckBox theView = (CheckBox) view;
		BusinessProfile theModel = brandSlideActivity.businessModel;
		boolean isEnabled = theView.isChecked();
		theModel.logoFlag = isEnabled;
		brandSlideActivity.htmlBridge.runScript( "updateRemixInputData( %s, %s, %s, false, \"editor\" );" );
	}
}
