package app.posts;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.social.ScheduledAction;
import app.social.ScheduledActionsState;

public final class RecommendedPostsAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    public WeakReference<OnMediaSelectListener> hostRef;
    public boolean loading;
    public ScheduledActionsState data = new ScheduledActionsState();

    /**
     * A null state, a null list and an empty list all count as zero items.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ScheduledActionsState scheduledActionsState = this.data;
        if (scheduledActionsState != null) {
            ArrayList arrayList = scheduledActionsState.actions;
            if (arrayList != null && arrayList.size() > 0) {
                return this.data.actions.size();
            }
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(MediaViewHolder mediaViewHolder, int i) {
        String str;
        ArrayList arrayList = this.data.actions;
        // Binding is skipped while the list is null or empty, so the holder keeps whatever it
        // showed before.
        if (arrayList != null && arrayList.size() > 0) {
            ScheduledAction scheduledAction = (ScheduledAction) this.data.actions.get(i);
            MediaViewHolder mediaViewHolder2 = mediaViewHolder;
            // Holders get the host through a weak reference, so they don't keep the host alive.
            mediaViewHolder2.listener = this.hostRef;
            mediaViewHolder2.item = scheduledAction;
            mediaViewHolder2.items = scheduledAction.businessAction;
            // The first media item supplies the preview. With no media, null is passed to
            // loadMedia.
            if (mediaViewHolder2.items.posts.size() > 0) {
                str = mediaViewHolder2.items.posts.get(0).imageUrl;
            } else {
                str = null;
            }
            mediaViewHolder2.mediaView.loadMedia(str, null);
            mediaViewHolder2.titleView.setText(mediaViewHolder2.items.name);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final MediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MediaViewHolder(EventTracker.inflate(viewGroup, R.layout.recommended_post_cell, viewGroup, false));
    }
}
