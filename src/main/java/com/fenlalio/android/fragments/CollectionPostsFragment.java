/*
 * Shows a collection's posts in a staggered grid, fetches them from the collections API, and opens
 * a template preview when one is tapped. onCreateView reads the slug from the hosting
 * CollectionActivity, registers a receiver for the load success and failure broadcasts, and builds
 * the grid, tap-blocking overlay, swipe-to-refresh and wait view. onResume then shows the wait
 * view and calls loadPosts, which starts no new request while the adapter's FeedState is marked
 * dirty and hands the JSON response to a CollectionPostsCallback wrapping that same state. On
 * either outcome the receiver hides the wait view and overlay and stops the refresh spinner,
 * adding a toast on failure.
 */
package com.fenlalio.android.fragments;

import app.events.EventCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.StaggeredLayouts;
import app.callbacks3.ListCallback;
import app.designs.SessionManager;
import app.engagement.SocialPost;
import app.feed.CollectionPostsAdapter;
import app.feed.ItemClickListener;
import app.posts.BottomMarginDecoration;
import app.publish.ApiClientFactory;
import app.ripl.helpers.AppHelpers;
import app.social.CollectionPostsCallback;
import app.social.FeedState;
import app.state.AppState;
import app.ui.CollectionPostsRefreshListener;
import app.ui.NoOpClickListener2;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.future.ResponseFuture;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.CollectionActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;


/**
 * Fragment containing the posts that belong to a Collection
 */
public class CollectionPostsFragment extends Fragment implements ItemClickListener {

    /**
     * Its posts field is the FeedState that loadPosts fills and onItemClick reads by index.
     */
    public CollectionPostsAdapter adapter;
    /**
     * Copied from the hosting activity in onCreateView; stays null when there is no activity, and
     * the adapter is still built with that null value.
     */
    public String collectionSlug;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public WaitToInteractView waitView;
    public View refreshOverlay;
    /**
     * Created with the fragment, before any view exists; it holds the fragment only weakly, so the
     * registration does not keep the fragment reachable.
     */
    public CollectionPostsReceiver receiver = new CollectionPostsReceiver(this);

    public CollectionPostsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections_posts, container, false);

        // The cast throws if the fragment is hosted by any other activity type; null only means it
        // is not attached.
        CollectionActivity activity = (CollectionActivity) getActivity();
        if (activity != null) {
            collectionSlug = activity.collectionSlug;
        } else {
            Toast toast = Toast.makeText(AppState.instance.displayContext, R.string.collection_load_failed_error_message, Toast.LENGTH_LONG);
            toast.show();
        }

        // Registered here and removed only in onDestroy, so the registration outlives any single
        // view and the receiver must find the view fields set.
        EventCenter.registerReceiver(this.receiver, "loadCollectionPostsSucceeded");
        EventCenter.registerReceiver(this.receiver, "loadCollectionPostsFailed");

        // Create the recycler view
        recyclerView = (RecyclerView) view.findViewById(R.id.collection_posts_grid);
        StaggeredGridLayoutManager staggeredLayout = new StaggeredLayouts.SafeStaggeredLayoutManager();
        // Lets the layout manager move items between columns to close gaps left by items of
        // differing heights.
        staggeredLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredLayout);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 25 off-screen item views so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(25);
        recyclerView.addItemDecoration(new BottomMarginDecoration());

        adapter = new CollectionPostsAdapter(this, collectionSlug);
        recyclerView.setAdapter(adapter);

        // Prevent taps on the refresh lock overlay
        refreshOverlay = view.findViewById(R.id.refresh_overlay);
        // The listener does nothing, so the overlay swallows taps meant for views beneath it until
        // the receiver hides it.
        refreshOverlay.setOnClickListener(new NoOpClickListener2());

        // Set up the Refresh swipe view
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mySwipeToRefreshView);
        refreshLayout.setOnRefreshListener(new CollectionPostsRefreshListener(this));

        waitView = (WaitToInteractView) view.findViewById(R.id.wait_view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered in onDestroy rather than onDestroyView, matching the single registration
        // per fragment lifetime.
        EventCenter.unregisterReceiver(this.receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown on every resume, even when loadPosts skips the request because the state is
        // already dirty; only a receiver broadcast hides it again.
        waitView.setVisibility(View.VISIBLE);
        loadPosts();
    }

    /**
     * User tapped on the post to be previewed
     * @param postIndex - index in the <code>posts</code> collection of the selected item
     * @param view - the View holder created for this item
     */
    @Override
    public void onItemClick(int postIndex, View view) {
        CollectionActivity activity = (CollectionActivity) getActivity();
        ArrayList<SocialPost> snapshot = adapter.posts.posts;
        // Bounds check: with 3 posts, index 3 yields null and the tap is ignored; an empty or null
        // list also yields null.
        SocialPost post = snapshot != null && snapshot.size() > 0 && snapshot.size() > postIndex ? snapshot.get(postIndex) : null;

        if (post != null && activity != null) {
            int itemCount = adapter.getItemCount();
            AnalyticsTracker postModel = AppState.instance.getPostModel();
            // Read from the activity again instead of the field, so the logged slug matches the
            // current activity.
            String slug = activity.collectionSlug;

            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("aspect_ratio", post.aspectRatio, properties);
            AnalyticsTracker.putIfNotNull("output_type", post.outputType, properties);
            AnalyticsTracker.putIfNotNull("designSlug", post.designSlug, properties);
            AnalyticsTracker.putIfNotNull("collectionPostId", post.id, properties);
            AnalyticsTracker.putIfNotNull("collectionSlug", slug, properties);
            AnalyticsTracker.putLong(properties, "sourceSelectionIndex", postIndex);
            AnalyticsTracker.putLong(properties, "sourceTotalItems", itemCount);
            postModel.logEventWithProperties("collectionPostClicked", properties);

            Intent intent = new Intent(activity.getApplicationContext(), TemplatePreviewActivity.class);
            // "postIntent" when the activity shows a close button, otherwise "collection".
            intent.putExtra("startingMixType", activity.showCloseButton ?
                    "postIntent" : "collection");
            // Passed as an intent extra, so SocialPost must be Serializable or Parcelable for this
            // overload to apply.
            intent.putExtra("postModel", post);
            intent.putExtra("collectionSlug", activity.collectionSlug);

            activity.startActivity(intent);
        }
    }

    /////////////////////////
    // Internal
    /////////////////////////

    /**
     * Load the posts that belong to the Collection
     */
    public void loadPosts() {
        // This is the adapter's own state object, so results written by the callback land directly
        // in what the grid shows.
        FeedState collectionState = adapter.posts;
        if (!collectionState.dirty) {
            // Set before the request starts so a second call, for example a swipe refresh right
            // after resume, does not send a duplicate request.
            collectionState.dirty = true;
            CollectionPostsCallback callback = new CollectionPostsCallback(collectionState);
            String url = String.format("%s://%s/collections/%s.json?%s&%s", "https",
                    AppHelpers.isStaging() ? "staging-api.example" : "api.example", collectionState.title,
                    ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
            // The client is built for the current business, and the response is parsed as a JSON
            // object before ListCallback forwards it to the CollectionPostsCallback.
            ResponseFuture call = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url).asJsonObject();
            ((Future) call).setCallback(new ListCallback(callback));
        }
    }

    /////////////////////////
    // Receiver
    /////////////////////////

    public static final class CollectionPostsReceiver extends BroadcastReceiver {

        /**
         * Weak so a broadcast arriving after the fragment is gone does nothing instead of holding
         * it alive.
         */
        public final WeakReference<CollectionPostsFragment> fragmentRef;

        public CollectionPostsReceiver(CollectionPostsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CollectionPostsFragment fragment = this.fragmentRef.get();

            if (fragment != null) {
                String action = intent.getAction();

                if ("loadCollectionPostsSucceeded".equals(action)) {
                    // Both outcomes reset the same three views, so the grid is usable again
                    // whether the load worked or not.
                    fragment.waitView.setVisibility(View.GONE);
                    fragment.refreshOverlay.setVisibility(View.GONE);
                    fragment.refreshLayout.setRefreshing(false);
                } else if ("loadCollectionPostsFailed".equals(action)) {
                    fragment.waitView.setVisibility(View.GONE);
                    fragment.refreshOverlay.setVisibility(View.GONE);
                    fragment.refreshLayout.setRefreshing(false);

                    // Uses the app-wide display context, not the fragment's, to show the error
                    // toast.
                    Toast toast = Toast.makeText(AppState.instance.displayContext, R.string.collection_load_failed_error_message, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }
}
