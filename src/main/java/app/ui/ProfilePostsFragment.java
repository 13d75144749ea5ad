/*
 * Shows the current business's most recent posts in a staggered grid with pull-to-refresh. Each
 * onResume shows the wait view and calls loadRecentPosts, which requests up to 10 posts and passes
 * the JSON response to a RecentPostsLoadCallback bound to the adapter's post list. A weakly held
 * receiver, registered in onCreateView and unregistered in onDestroy, hides every loading
 * indicator on "loadRecentPostSucceeded". It reloads on "triggerMyActivityReload" when the intent
 * names a removed post. Item clicks are ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;

import app.analytics.ApiUrlBuilder;
import app.analytics.StaggeredLayouts;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.events.EventCenter;
import app.feed.ItemClickListener;
import app.feed.RecentPostsAdapter;
import app.posts.BottomMarginDecoration;
import app.publish.ApiClientFactory;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.social.RecentPostsLoadCallback;
import app.state.AppState;

public class ProfilePostsFragment extends Fragment implements ItemClickListener {
	public View refreshOverlay;
	public SwipeRefreshLayout refreshLayout;
	public RecyclerView postsView;
	public RecentPostsAdapter postsAdapter;
	public WaitToInteractView waitView;
	/**
	 * Created with the fragment, so the instance registered in onCreateView is the same one
	 * unregistered in onDestroy.
	 */
	public ProfilePostsReceiver receiver = new ProfilePostsReceiver(this);

	public static final int UNSET_ID = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_posts, container, false);
		EventCenter.registerReceiver(receiver, "loadRecentPostSucceeded");
		EventCenter.registerReceiver(receiver, "triggerMyActivityReload");

		postsView = view.findViewById(R.id.profile_posts_grid);
		// SafeStaggeredLayoutManager is a StaggeredGridLayoutManager, so the stock gap strategy
		// applies; moving items between spans lets the grid fill gaps that appear as cells change.
		StaggeredGridLayoutManager gaggeredGridLayoutManager = new StaggeredLayouts.SafeStaggeredLayoutManager();
		gaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		postsView.setLayoutManager(gaggeredGridLayoutManager);
		// Fixed size declares that adapter changes don't alter the list's own size, and up to 25
		// off-screen item views stay cached before they are recycled.
		postsView.setHasFixedSize(true);
		postsView.setItemViewCacheSize(25);
		postsView.addItemDecoration(new BottomMarginDecoration());

		postsAdapter = new RecentPostsAdapter(this);
		postsView.setAdapter(postsAdapter);

		refreshOverlay = (View) view.findViewById(R.id.refresh_overlay);
		// A click listener makes the overlay clickable, so while it is visible it takes taps
		// instead of the views beneath it.
		refreshOverlay.setOnClickListener(new NoOpClickListener());

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mySwipeToRefreshView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

		waitView = view.findViewById(R.id.wait_view);

		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventCenter.unregisterReceiver(receiver);
	}

	@Override
	public final void onResume() {
		super.onResume();

		waitView.setVisibility(View.VISIBLE);
		loadRecentPosts();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static final class ProfilePostsReceiver extends BroadcastReceiver {
		public final WeakReference<ProfilePostsFragment> fragmentRef;

		public ProfilePostsReceiver(ProfilePostsFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			ProfilePostsFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Success ends all three loading indicators at once: the wait view, the refresh
				// overlay and the swipe spinner.
				if ("loadRecentPostSucceeded".equals(intent.getAction())) {
					fragment.waitView.setVisibility(View.GONE);
					fragment.refreshOverlay.setVisibility(View.GONE);
					fragment.refreshLayout.setRefreshing(false);
				}

				if ("triggerMyActivityReload".equals(intent.getAction())) {
					// A reload request without a removePostId extra is ignored.
					if (intent.getStringExtra("removePostId") != null) {
						fragment.loadRecentPosts();
					}
				}
			}
		}
	}

	public final void loadRecentPosts() {
		// isLoading on the adapter's post list blocks a second request while one is pending; this
		// method sets it but never clears it.
		if (!postsAdapter.posts.isLoading) {
			postsAdapter.posts.isLoading = true;

			ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(
					AppState.instance.appContext,
					SessionManager.getInstance().currentBusiness
			);

			// The host depends on AppHelpers.isStaging(); auth, common and business-id query
			// strings come from ApiUrlBuilder, and limit=10 caps the number of posts.
			String baseUrl = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
			Builders.Any.B api = (Builders.Any.B) client.load(
					String.format("%s://%s/posts/most_recent_posts.json?%s&%s&%s&limit=10",
							"https",
							baseUrl,
							ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
							ApiUrlBuilder.commonQueryParams(),
							ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId())
					)
			);

			ResponseFuture apiCall = api.asJsonObject();
			// The callback is bound to the same post list the adapter reads, not to the fragment.
			RecentPostsLoadCallback callback = new RecentPostsLoadCallback(postsAdapter.posts);
			apiCall.setCallback(callback);
		}
	}

	@Override
	public final void onItemClick(int position, View view) {
	}
}
