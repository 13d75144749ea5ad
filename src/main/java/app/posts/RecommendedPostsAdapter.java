/*
 * Adapter for the horizontal recommended list, one cell per scheduled action in data. Binding
 * gives each holder the host listener reference, the action and its business action, then loads
 * the first post's image and the business action's name.
 */
package app.posts;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.social.ScheduledAction;
import app.social.ScheduledActionsState;

public final class RecommendedPostsAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    /**
     * Weak reference to the host, copied into each holder on bind.
     */
    public WeakReference<OnMediaSelectListener> hostRef;
    /**
     * Cleared by RecommendedPostsCallback when a load result arrives.
     */
    public boolean loading;
    public ScheduledActionsState data = new ScheduledActionsState();

    /**
     * A null state, a null list or an empty list all count as zero items.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ScheduledActionsState scheduledActionsState = this.data;
        if (scheduledActionsState != null) {
            ArrayList actions = scheduledActionsState.actions;
            if (actions != null && actions.size() > 0) {
                return this.data.actions.size();
            }
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(MediaViewHolder mediaViewHolder, int position) {
        String previewUrl;
        ArrayList actions = this.data.actions;
        if (actions != null && actions.size() > 0) {
            ScheduledAction scheduledAction = (ScheduledAction) this.data.actions.get(position);
            mediaViewHolder.listener = this.hostRef;
            mediaViewHolder.item = scheduledAction;
            mediaViewHolder.items = scheduledAction.businessAction;
            // An action whose business action has no posts loads a null preview URL.
            if (mediaViewHolder.items.posts.size() > 0) {
                previewUrl = mediaViewHolder.items.posts.get(0).imageUrl;
            } else {
                previewUrl = null;
            }
            mediaViewHolder.mediaView.loadMedia(previewUrl, null);
            mediaViewHolder.titleView.setText(mediaViewHolder.items.name);
        }
    }

    /**
     * Cells come from recommended_post_cell, inflated with the parent as root but not attached.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MediaViewHolder(EventTracker.inflate(viewGroup, R.layout.recommended_post_cell, viewGroup, false));
    }
}
