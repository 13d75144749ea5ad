/*
 * Applies a choice from a tapped row, with kind picking the action: kind 0 sets a font in the
 * fonts activity, and any other kind sets a business type from a list row. target and payload are
 * cast to the types that kind expects, so callers must pass matching objects.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.FontsActivity;

import java.io.Serializable;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.posts.EventTracker;
import app.posts.BusinessTypeViewHolder;
import app.social.ProviderDescriptor;
import app.state.AppState;

public final class ChoiceClickListener implements View.OnClickListener
{
	public final int kind;
	public final Object target;
	public final Serializable payload;

	public ChoiceClickListener( Object target, Serializable payload, int kind )
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void onClick( View aView )
	{
		switch( kind )
		{
			case 0: {
				FontsActivity activity = (FontsActivity) target;
				String fontName = (String) payload;

				// Pro users get the font at once; others get a purchase-finished receiver that
				// holds the font name, and then see the font upsell.
				if( SessionManager.getInstance().isPro() )
				{
					activity.setCurrentFont( fontName );
				}
				else
				{
					activity.fontSession = new FontsReceiver( activity, fontName );
					EventCenter.registerReceiver( activity.fontSession, "purchaseRegistrarFinished" );
					AppState.instance.getTemplateModel().showUpsell( activity, "font" );
				}
				break;
			}
			default:
				BusinessTypeViewHolder holder = (BusinessTypeViewHolder) this.target;
				ProviderDescriptor provider = (ProviderDescriptor) this.payload;

				// With no current business profile the type code is not stored, but the event is
				// still broadcast and tracked.
				if( SessionManager.getInstance().findCurrentBusinessProfile() != null )
				{
					SessionManager.getInstance().findCurrentBusinessProfile().businessTypeCode = holder.businessType.id;
				}

				String eventName = "userBusinessTypeUpdatedEvent";
				AnalyticsTracker model = AppState.instance.getPostModel();

				EventCenter.broadcast( eventName );
				EventTracker.trackEvent( model, "businessType", provider.name, "homePageBusinessTypeFiltered" );
				break;
		}
	}
}
