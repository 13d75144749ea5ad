/*
 * Feeds a grid of recent posts from a PostsLoader and pages in more as the user scrolls: binding
 * the last loaded post starts a request for the next ten. The page offsets are counted from the
 * posts already held, split into own posts and external posts, and the response goes to a
 * PostsLoadCallback on the same loader. A weakly held receiver then inserts the new rows, or
 * refreshes everything when the event carries no old count.
 */
package app.feed;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.designs.SessionManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.state.AppState;
import app.events.EventCenter;
import app.social.PostsLoadCallback;
import app.social.PostsLoader;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.posts.PostViewHolder2;
import app.engagement.SocialPost;
import app.analytics.ApiUrlBuilder;

/**
 * Adapter for the grid of recent posts, loading more when the last one is shown
 */
public final class RecentPostsAdapter extends RecyclerView.Adapter {

	public PostsLoader                                                 posts;
	/**
	 * Each adapter's own listener, handed to its new view holders.
	 */
	public ItemClickListener listener;

	/**
	 * Constructor
	 */
	public RecentPostsAdapter(ItemClickListener itemClickListener) {
		/*
		register broadcast receiver that will notify when RecentPosts change
		 */
		EventCenter.registerReceiver(new RecentPostsReceiver(this), "loadRecentPostSucceeded");

		listener = itemClickListener;
		posts = new PostsLoader();
	}

	@Override
	public int getItemCount() {
		// Null-safe count, so no cells appear before the first load.
		return (null != posts.posts)  ? posts.posts.size() : 0;
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (RecyclerView.NO_POSITION == position) {
			holder.itemView.setSelected(true);
		}

		final int postsCount = (null != posts.posts) ? posts.posts.size() : 0;

		// Cells past the loaded posts are not bound, but the paging check below still runs.
		if (postsCount > 0 && postsCount > position) {
			SocialPost item = null;
			final ArrayList<SocialPost> postsArr = posts.posts;
			if ((postsArr != null ? postsArr.size() : 0) > position) {
				item = posts.posts.get(position);
			}

			final PostViewHolder2 viewHolder = (PostViewHolder2) holder;
			viewHolder.bind(holder.itemView.getContext(), item, position);
		}

		// request the next page once the last loaded post is bound
		if (position == ((posts.posts != null ? posts.posts.size() : 0) - 1)) {
			final PostsLoader loader = posts;
			if (!loader.isLoading) {
				loader.isLoading = true;
				int[] offsets = new int[2];
				int ownPostCount = 0;
				int externalPostCount = 0;
				// Each post counts once: a post typed fanzo_post is an own post and is not also
				// tested as external. For example, 7 own posts and 3 external posts send
				// ripl_posts_offset=7 and external_posts_offset=3 with limit=10.
				for (SocialPost post : loader.posts) {
					String type = post.type;
					if (type != null && type.equals("fanzo_post")) {
						ownPostCount++;
						continue;
					}
					if (post.isExternalPost()) {
						externalPostCount++;
					}
				}
				offsets[0] = ownPostCount;
				offsets[1] = externalPostCount;
				ApiClientFactory.ApiClient request =
						ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness);
				String host = AppHelpers.isStagingBuild() ? "api-staging.example" : "api.example";
				// The query joins the auth token, device and business id parameters with the page
				// size and both offsets. The host depends on whether this is a staging build.
				String url = String.format("%s://%s/posts/most_recent_posts.json?%s&%s&%s&%s&%s&%s",
						"https",
						host,
						ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness.authToken),
						ApiUrlBuilder.deviceParam(),
						ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId()),
						String.format("%s=%s", "limit", String.valueOf(10)),
						String.format("%s=%s", "ripl_posts_offset", String.valueOf(offsets[0])),
						String.format("%s=%s", "external_posts_offset", String.valueOf(offsets[1])));
				ResponseFuture future = ((Builders.Any.B) request.load(url)).asJsonObject();
				future.setCallback(new PostsLoadCallback(loader));
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View newItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_post_cell, parent, false);
		return new PostViewHolder2(newItem, listener);
	}

	public static final class RecentPostsReceiver extends BroadcastReceiver {

		public final WeakReference<RecentPostsAdapter> adapterRef;

		public RecentPostsReceiver(RecentPostsAdapter adapter) {
			this.adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			RecentPostsAdapter adapter = adapterRef.get();
			if (null == adapter) {
				return;
			}

			switch (intent.getAction()) {
				case "loadRecentPostSucceeded":
					// When oldCount is present, rows are inserted starting at that index; for
					// example, oldCount 10 and count 10 inserts rows 10 to 19. Otherwise the whole
					// grid is refreshed.
					if (intent.hasExtra("oldCount")) {
						adapter.notifyItemRangeInserted(intent.getIntExtra("oldCount", 0)
								, intent.getIntExtra("count", 0));
					} else {
						adapter.notifyDataSetChanged();
					}

					break;
			}
		}
	}
}
