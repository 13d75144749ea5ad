/*
 * Feeds a grid of posts in one collection from a FeedState keyed by the collection slug, building
 * each cell as a PostViewHolder wired to the caller's click listener. A receiver registered in the
 * constructor refreshes the whole grid when the collection-posts-loaded event arrives.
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
import app.social.FeedState;
import app.posts.PostViewHolder;
import app.engagement.SocialPost;

/**
 * Adapter for the grid of posts in a collection
 */
public final class CollectionPostsAdapter extends RecyclerView.Adapter {

	public FeedState posts;
	public ItemClickListener listener;

	/**
	 * Constructor
	 */
	public CollectionPostsAdapter(ItemClickListener itemClickListener, String collectionSlug) {
		/*
		register broadcast receiver that will notify when posts change
		 */
		EventCenter.registerReceiver(new CollectionPostsReceiver(this), "loadCollectionPostsSucceeded");

		// Each CollectionPostsAdapter hands its own listener to its new view holders.
		listener = itemClickListener;
		posts = new FeedState(collectionSlug);
	}

	@Override
	public int getItemCount() {
		// A FeedState whose post list is still null reports zero cells.
		return (null != posts.posts)  ? posts.posts.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (RecyclerView.NO_POSITION == position) {
			holder.itemView.setSelected(true);
		}

		// Leaves the holder untouched when the list is null, empty, or shorter than the position.
		if (!(((null != posts.posts) ? posts.posts.size() : 0) > 0) || !(((null != posts.posts) ? posts.posts.size() : 0) > position)) {

			// nothing to bind past the loaded posts
			return;
		}
		SocialPost item = posts.posts.get(position);

		((PostViewHolder) holder).bind(holder.itemView.getContext(), item, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_with_optional_label_cell, parent, false);
		return new PostViewHolder(newItem, listener);
	}

	public static final class CollectionPostsReceiver extends BroadcastReceiver {

		/**
		 * Held weakly so that the event registration alone does not keep the adapter, or the views
		 * it references, alive.
		 */
		public final WeakReference<CollectionPostsAdapter> adapterRef;

		public CollectionPostsReceiver(CollectionPostsAdapter adapter) {
			this.adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			CollectionPostsAdapter adapter = adapterRef.get();
			// Does nothing once the adapter has been collected, and answers only the
			// collection-loaded action, with a full refresh.
			if (adapter != null && "loadCollectionPostsSucceeded".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
