/*
 * Shows one business type filter and restyles it to match the session's current business profile.
 * The holder owns a SelectionReceiver that reaches it only through a weak reference, so the
 * receiver does not keep the holder alive. When a broadcast arrives, the receiver calls
 * updateSelectionStyle. businessType must be assigned before that method runs, because its id is
 * read without a null check. The receiver is unregistered from EventCenter when the holder is
 * finalized.
 */
package app.posts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.social.ProviderDescriptor;
import app.state.AppState;
import app.events.EventCenter;
import androidx.core.content.ContextCompat;

/**
 * Viewholder for the business type filters. The filter matching the current business is
 * highlighted.
 */
public final class BusinessTypeViewHolder extends RecyclerView.ViewHolder
{
    public static final int LOG_TAG;
    public ProviderDescriptor businessType;
    public final View rootView;
    public final LinearLayout selectionLayout;
    public final TextView label;
    public final ImageView icon;
    public final SelectionReceiver receiver;

    static
    {
        LOG_TAG = 0;
    }

    public BusinessTypeViewHolder(final View rootView)
    {
        super(rootView);

        this.rootView = rootView;

        // grab view elements
        selectionLayout = rootView.findViewById(R.id.business_type_selection);
        label = rootView.findViewById(R.id.business_type_text);
        icon = rootView.findViewById(R.id.business_type_image);

        // event handlers
        receiver = new SelectionReceiver(this);
    }

    public static final class SelectionReceiver extends BroadcastReceiver
    {
        public final WeakReference<BusinessTypeViewHolder> holder;

        public SelectionReceiver(final BusinessTypeViewHolder holder)
        {
            this.holder = new WeakReference<BusinessTypeViewHolder>(holder);
        }

        @Override
        public final void onReceive(Context ctx, Intent intent)
        {
            BusinessTypeViewHolder target = holder.get();

            // Once the holder has been collected, a broadcast does nothing.
            if (target == null)
            {
                return;
            }

            // refresh the styling to ensure it is consistent with the current selection
            target.updateSelectionStyle();
        }
    }

    public final void updateSelectionStyle()
    {
        // pull out current selection and compare against the view holder business type
        BusinessProfile current = SessionManager.getInstance().findCurrentBusinessProfile();

        // see if the currently selected business type is the same as cached
        boolean sameCode = (current != null) && current.businessTypeCode.equals(businessType.id);

        // Selected means white text and icon on the cobalt filled border, and unselected means
        // charcoal text and icon on the plain border. Both branches set the label, background and
        // icon together, so a reused holder never keeps a mix of the two styles.
        if (sameCode)
        {
            label.setTextColor(AppState.instance.appContext.getColor(R.color.riplWhite));
            selectionLayout.setBackground(ContextCompat.getDrawable(
                AppState.instance.appContext, R.drawable.view_with_black_border_cobalt_fill));
            icon.setColorFilter(AppState.instance.appContext.getColor(R.color.riplWhite));
        }
        else
        {
            label.setTextColor(AppState.instance.appContext.getColor(R.color.riplCharcoal));
            selectionLayout.setBackground(ContextCompat.getDrawable(
                AppState.instance.appContext, R.drawable.view_with_black_border));
            icon.setColorFilter(AppState.instance.appContext.getColor(R.color.riplCharcoal));
        }
    }

    @Override
    public final void finalize() throws Throwable
    {
        // The receiver is removed after super.finalize returns, so broadcasts stop targeting this
        // holder.
        super.finalize();
        EventCenter.unregisterReceiver(receiver);
    }
}
