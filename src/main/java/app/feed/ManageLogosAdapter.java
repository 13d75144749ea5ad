/*
 * Displays logos in a list of photo cells and tracks which ones the user has picked. Each cell
 * loads its logo URL with Glide and shows a check mark when the logo is in selectedLogos.
 * LogoToggleClickListener toggles that set on tap and updates the host activity's delete button.
 * Holders stay in boundHolders while bound and are dropped on recycling.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.posts.EventTracker;
import app.social.PostReference;
import app.state.AppState;
import app.ui2.PhotoItemViewHolder;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class ManageLogosAdapter extends RecyclerView.Adapter {
    /**
     * Holders bound with a non-null logo; entries leave in onViewRecycled.
     */
    public HashSet boundHolders = new HashSet();
    /**
     * Logos the user has marked, tested by HashSet membership on PostReference objects.
     */
    public HashSet selectedLogos = new HashSet();
    /**
     * Expected to be a ManageLogosActivity, because LogoToggleClickListener casts it to one.
     */
    public ManageLogosHost host;
    public ArrayList<PostReference> logos = new ArrayList<>();

    public interface ManageLogosHost {
    }

    public interface ManageLogosItemListener {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.logos.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItemViewHolder photoItemViewHolder = (PhotoItemViewHolder) holder;
        PostReference logo = this.logos.get(position);
        if (logo != null) {
            photoItemViewHolder.photoPath = logo.url;
            photoItemViewHolder.photoView.setVisibility(View.VISIBLE);
            Glide.with(AppState.instance.appContext).load(photoItemViewHolder.photoPath).into(photoItemViewHolder.photoView);
            // The position-based description gives each cell its own label, such as "asset_3" for
            // row 3.
            photoItemViewHolder.photoView.setContentDescription("asset_" + position);
            this.boundHolders.add(photoItemViewHolder);
            int adapterPosition = photoItemViewHolder.getAdapterPosition();
            PostReference boundLogo = this.logos.get(adapterPosition);
            if (this.selectedLogos.contains(boundLogo)) {
                photoItemViewHolder.selectedView.setVisibility(View.VISIBLE);
            } else {
                photoItemViewHolder.selectedView.setVisibility(View.GONE);
            }
            LogoToggleClickListener logoToggleClickListener = new LogoToggleClickListener(this, position, photoItemViewHolder);
            photoItemViewHolder.itemView.setOnClickListener(logoToggleClickListener);
        } else {
            photoItemViewHolder.photoPath = null;
            Glide.with(AppState.instance.appContext).clear(photoItemViewHolder.photoView);
            photoItemViewHolder.selectedView.setVisibility(View.GONE);
            photoItemViewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = EventTracker.inflate(parent, R.layout.manage_logos_item, parent, false);
        return new PhotoItemViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PhotoItemViewHolder) {
            this.boundHolders.remove(holder);
        }
    }
}
