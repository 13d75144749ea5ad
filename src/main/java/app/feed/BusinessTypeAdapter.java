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

/**
 * One row per descriptor held by SocialAccountRegistry.
 */
public final class BusinessTypeAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  @Override
  public final int getItemCount()
  {
    // The size comes from accounts but binding reads from getAll(), so positions rely on the two
    // having the same length and order.
    return SocialAccountRegistry.getInstance().accounts.size();
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, final int paramInt)
  {
    BusinessTypeViewHolder localViewHolder = (BusinessTypeViewHolder)paramViewHolder;
    ProviderDescriptor localDescriptor = (ProviderDescriptor)SocialAccountRegistry.getInstance().getAll().get(paramInt);
    localViewHolder.businessType = localDescriptor;
    localViewHolder.label.setText(localDescriptor.name);
    Glide.with(AppState.instance.appContext).load(localDescriptor.altIconUrl).into(localViewHolder.icon);
    localViewHolder.rootView.setOnClickListener(new ChoiceClickListener(localViewHolder, localDescriptor, 1));
    localViewHolder.updateSelectionStyle();
    // The holder's receiver is registered on every bind so its selection style follows changes to
    // the business type or the business.
    EventCenter.registerReceiver(localViewHolder.receiver, "userBusinessTypeUpdatedEvent");
    EventCenter.registerReceiver(localViewHolder.receiver, "userBusinessChangedEvent");
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    View localView = EventTracker.inflate(paramViewGroup, R.layout.business_type_filter_item, paramViewGroup, false);
    return new BusinessTypeViewHolder(localView);
  }
}
