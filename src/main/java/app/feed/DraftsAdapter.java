/*
 * Feeds a grid of draft posts from a RecommendedPostsState, building PostViewHolder2 cells wired
 * to the caller's click listener. One receiver, kept in reloadReceiver, is registered for two
 * events but refreshes the grid only on the drafts-loaded action.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

import app.events.EventCenter;
import app.posts.PostViewHolder2;
import app.posts.RecommendedPostsState;
import app.engagement.SocialPost;

/**
 * Adapter for the grid of draft posts
 */
public final class DraftsAdapter extends RecyclerView.Adapter {

	/**
	 * Kept in a field so the single instance registered for both events stays reachable from the
	 * adapter.
	 */
	public ReloadReceiver reloadReceiver;
	public RecommendedPostsState                                       drafts;
	public ItemClickListener listener;

	/**
	 * Constructor
	 */
	public DraftsAdapter(ItemClickListener itemClickListener) {
		/*
		register broadcast receiver that will notify when drafts change
		 */
		this.reloadReceiver = new ReloadReceiver(this);
		EventCenter.registerReceiver(reloadReceiver, "triggerMyActivityReload");
		EventCenter.registerReceiver(reloadReceiver, "loadDraftsSucceeded");

		// Each DraftsAdapter hands its own listener to its new view holders.
		listener = itemClickListener;
		drafts = new RecommendedPostsState();
	}

	@Override
	public int getItemCount() {
		// Reads the list size directly, so drafts.posts must be non-null from construction on.
		return drafts.posts.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (RecyclerView.NO_POSITION == position) {
			holder.itemView.setSelected(true);
		}

		// Returns without binding when there are no drafts or the position is past the end, which
		// leaves the recycled cell's old content in place.
		if ((drafts.posts.size() <= 0 || drafts.posts.size() <= position)) {

			// nothing to bind past the loaded drafts
			return;
		}
		SocialPost item = null;
		if (position < drafts.posts.size()) {
			item = (SocialPost) drafts.posts.get(position);
		}

		((PostViewHolder2) holder).bind(holder.itemView.getContext(), item, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_draft_cell, parent, false);
		return new PostViewHolder2(newItem, listener);
	}

	public static final class ReloadReceiver extends BroadcastReceiver {

		public final WeakReference<DraftsAdapter> adapterRef;

		public ReloadReceiver(DraftsAdapter adapter) {
			this.adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			DraftsAdapter adapter = adapterRef.get();
			// The reload-trigger action also arrives here but matches no branch, so only the
			// drafts-loaded action rebinds all cells. Nothing happens once the adapter has been
			// collected.
			if (adapter != null && "loadDraftsSucceeded".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
