/*
 * Lists the provider descriptors held by the SocialAccountRegistry singleton as selectable
 * business-type rows. Each bound row shows the descriptor's name and alternate icon, gets a
 * ChoiceClickListener with the constant 1, and refreshes its selection style. It also registers
 * the holder's receiver for the two user business events, so the row can restyle itself when those
 * are broadcast.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import app.events.EventCenter;
import app.listeners.ChoiceClickListener;
import app.posts.BusinessTypeViewHolder;
import app.social.ProviderDescriptor;
import app.social.SocialAccountRegistry;
import app.state.AppState;
import app.posts.EventTracker;

public final class BusinessTypeAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  @Override
  public final int getItemCount()
  {
    // The count comes from the registry's accounts field, while binding indexes into getAll(), so
    // the two must have the same length.
    return SocialAccountRegistry.getInstance().accounts.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
  {
    BusinessTypeViewHolder viewHolder = (BusinessTypeViewHolder)holder;
    ProviderDescriptor descriptor = SocialAccountRegistry.getInstance().getAll().get(position);
    viewHolder.businessType = descriptor;
    viewHolder.label.setText(descriptor.name);
    Glide.with(AppState.instance.appContext).load(descriptor.altIconUrl).into(viewHolder.icon);
    viewHolder.rootView.setOnClickListener(new ChoiceClickListener(viewHolder, descriptor, 1));
    viewHolder.updateSelectionStyle();
    EventCenter.registerReceiver(viewHolder.receiver, "userBusinessTypeUpdatedEvent");
    EventCenter.registerReceiver(viewHolder.receiver, "userBusinessChangedEvent");
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = EventTracker.inflate(parent, R.layout.business_type_filter_item, parent, false);
    return new BusinessTypeViewHolder(view);
  }
}
