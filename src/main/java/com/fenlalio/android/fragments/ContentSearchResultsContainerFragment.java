/*
 * Shows content-library search results in a staggered grid inside ContentSearchActivity, runs a
 * search when the query changes, and opens a template preview for a tapped result. onCreateView
 * keeps a weak activity reference, registers a receiver for four broadcasts, creates a fresh
 * ContentLibrarySearch and attaches it to the adapter, then starts with the error view showing a
 * no-query hint. performSearch trims the query, skips empty or repeated terms, clears old results
 * and requests page 1. The receiver then hides the activity's wait view and swaps between grid and
 * error view by post count, hides the keyboard on request, and finishes the activity once a share
 * completes.
 */
package com.fenlalio.android.fragments;

import app.events.EventCenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.analytics.AnalyticsTracker;
import app.analytics.StaggeredLayouts;
import app.engagement.SocialPost;
import app.feed.ItemClickListener;
import app.feed.SearchResultsAdapter;
import app.posts.BottomMarginDecoration;
import app.publish.ProgressListener;
import app.social.ContentLibrarySearch;
import app.state.AppState;
import app.ui.SearchResultsScrollListener;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.ContentSearchActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;
import com.fenlalio.android.controls.RiplSearchView;
import com.fenlalio.android.controls.StockMediaErrorView;

import app.util.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Fragment to display content search results
 */
public class ContentSearchResultsContainerFragment extends Fragment implements RiplSearchView.SearchDelegate, ItemClickListener {

    public static final int NO_ARGS = 0;

    /**
     * Shared with the adapter through adapter.search; replaced with a new instance on each
     * onCreateView.
     */
    public ContentLibrarySearch searchResults;
    public RecyclerView resultsRecycler;
    public SearchResultsAdapter adapter;
    public StockMediaErrorView errorView;
    /**
     * Starts as an empty reference so get() returns null, not a null pointer, before onCreateView
     * runs.
     */
    public WeakReference<ContentSearchActivity> activityRef = new WeakReference<>(null);

    /**
     * Holds this fragment only weakly, like the collection posts receiver.
     */
    public ContentSearchReceiver receiver = new ContentSearchReceiver(this);

    public ContentSearchResultsContainerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_search_results_container, container, false);

        // The cast throws if another activity type hosts this fragment.
        ContentSearchActivity activity = (ContentSearchActivity) getActivity();
        this.activityRef = new WeakReference<>(activity);

        EventCenter.registerReceiver(this.receiver, "contentSearchResultsProcessed");
        EventCenter.registerReceiver(this.receiver, "contentSearchResultsFailed");
        EventCenter.registerReceiver(this.receiver, "contentSearchResultsHideKeyboardAction");
        EventCenter.registerReceiver(this.receiver, "shareCompleted");

        this.searchResults = new ContentLibrarySearch();

        // The adapter survives view recreation, but its search is repointed to the new
        // ContentLibrarySearch every time.
        if (adapter == null) {
            adapter = new SearchResultsAdapter(this);
        }
        adapter.search = searchResults;

        this.errorView = view.findViewById(R.id.content_search_error_view);
        ContentSearchActivity errorListener = this.activityRef.get();
        if (errorListener != null) {
            // The activity itself handles the error view's callbacks.
            this.errorView.setStockMediaErrorViewListener(errorListener);
        }

        // Create the recycler view
        resultsRecycler = view.findViewById(R.id.content_search_results_recycler_view);
        RecyclerView.LayoutManager staggeredLayout = new StaggeredLayouts.SafeStaggeredLayoutManager();
        ((StaggeredLayouts.SafeStaggeredLayoutManager) staggeredLayout).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        resultsRecycler.setLayoutManager(staggeredLayout);
        resultsRecycler.setHasFixedSize(true);
        resultsRecycler.setItemViewCacheSize(25);
        resultsRecycler.addItemDecoration(new BottomMarginDecoration());

        resultsRecycler.setAdapter(adapter);

        // Listen for scrolling of the results
        resultsRecycler.addOnScrollListener(new SearchResultsScrollListener(this));

        // Show the hint for an empty query
        Context context = this.activityRef.get();
        // The hint is set only while the activity is available; the server error container is
        // hidden so only the no-query content shows.
        if (context != null) {
            this.errorView.serverErrorContainer.setVisibility(View.GONE);
            this.errorView.setErrorContent(context.getDrawable(R.drawable.search_no_query), "", context.getString(R.string.content_search_no_query_hint_line));
        }

        // The grid stays hidden behind the error view until a search returns posts.
        showEmptyState();

        return view;
    }

    /**
     * Clean up any resources before we're destroyed
     */
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches the receiver during
        // teardown.
        EventCenter.unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds every item on each resume.
        adapter.notifyDataSetChanged();
    }

    /**
     * Notify via callback that the search query changed
     * @param newQuery - the new search Term
     */
    @Override
    public void onQueryChanged(String newQuery) {
        // Hide the keyboard
        hideKeyboard();
        // Every query change goes straight to performSearch, which drops blank and repeated terms.
        performSearch(newQuery);
    }

    @Override
    public void onQuerySubmitted(String searchTerm) {
        // No-op: searches run from onQueryChanged
    }

    @Override
    public void onItemClick(int itemIndex, View view) {
        // Hide the keyboard
        hideKeyboard();

        ContentSearchActivity contentSearchActivity = (ContentSearchActivity) getActivity();
        // The tap is ignored when the adapter returns no post or the activity is gone.
        SocialPost post = adapter.getPost(itemIndex);
        if (post != null && contentSearchActivity != null) {

            // Log the result clicked event
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("aspect_ratio", post.aspectRatio, properties);
            AnalyticsTracker.putIfNotNull("output_type", post.outputType, properties);
            AnalyticsTracker.putIfNotNull("designSlug", post.designSlug, properties);
            AnalyticsTracker.putIfNotNull("contentSearchPostId", post.id, properties);
            tracker.logEventWithProperties("contentSearchResultClicked", properties);

            // The holder's listener is told the preview is starting before its viewRef is cleared
            // and the activity launched.
            contentSearchActivity.getHolder().notifyListener(ProgressListener::onStart);
            Intent intent = new Intent(contentSearchActivity.getApplicationContext(), TemplatePreviewActivity.class);

            // A fixed mix type, unlike the collection screen which picks one from the activity.
            intent.putExtra("startingMixType", "contentSearch");
            intent.putExtra("postModel", post);

            contentSearchActivity.getHolder().viewRef.clear();
            contentSearchActivity.startActivity(intent);
        }
    }

    /////////////////////////
    // Receiver
    /////////////////////////

    public static final class ContentSearchReceiver extends BroadcastReceiver {

        public WeakReference<ContentSearchResultsContainerFragment> fragmentRef;

        public ContentSearchReceiver(ContentSearchResultsContainerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ContentSearchResultsContainerFragment fragment = this.fragmentRef.get();

            if (fragment != null) {
                if ("contentSearchResultsProcessed".equals(action)) {
                    ContentSearchActivity activity = fragment.activityRef.get();
                    if (activity != null) {
                        // The wait view is hidden for both processed and failed results, whatever
                        // the count.
                        activity.waitView.setVisibility(View.GONE);
                    }

                    // Zero posts shows a search error naming the query and returns to the empty
                    // state; any posts swap the error view out for the grid.
                    if (fragment.searchResults.getPostCount() == 0) {
                        ContentSearchActivity errorActivity = fragment.activityRef.get();
                        if (errorActivity != null) {
                            fragment.errorView.showSearchError(errorActivity, fragment.searchResults.getQuery());
                        }
                        fragment.showEmptyState();
                    } else {
                        fragment.errorView.setVisibility(View.GONE);
                        fragment.resultsRecycler.setVisibility(View.VISIBLE);
                    }
                } else if ("contentSearchResultsHideKeyboardAction".equals(action)) {
                    fragment.hideKeyboard();
                } else if ("contentSearchResultsFailed".equals(action)) {
                    ContentSearchActivity activity = fragment.activityRef.get();
                    if (activity != null) {
                        activity.waitView.setVisibility(View.GONE);
                    }
                    // A failure shows the server error only when nothing is loaded; posts already
                    // on screen stay visible.
                    if (fragment.searchResults.getPostCount() == 0) {
                        fragment.errorView.showServerError(fragment.getActivity());
                        fragment.showEmptyState();
                    }
                } else if ("shareCompleted".equals(action)) {
                    // A completed share ends the whole search activity, not just this fragment.
                    Activity activity = (ContentSearchActivity) fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /////////////////////////
    // Internal
    /////////////////////////

    /**
     * Hide the keyboard used for search input
     */
    public void hideKeyboard() {
        Context context = null;
        View view = null;

        // Both the context and the search view come from the activity, so nothing happens once it
        // is gone or has no search view.
        ContentSearchActivity activity = this.activityRef.get();
        if (activity != null) {
            context = activity;
            view = activity.searchView;
        }

        if (context != null && view != null) {
            // Hide the keyboard
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Also takes focus off the search view after dismissing the keyboard.
            view.clearFocus();
        }
    }

    /**
     * Shows the empty state
     */
    public void showEmptyState() {
        // Update views visibility
        this.errorView.setVisibility(View.VISIBLE);
        // Raising the error view puts it above its siblings in drawing order as well as making it
        // visible.
        this.resultsRecycler.setVisibility(View.GONE);
        this.errorView.bringToFront();
    }

    /**
     * Perform the search with the new query
     * @param aQuery - the updated search term
     */
    public void performSearch(String aQuery) {
        // Hide the keyboard
        hideKeyboard();

        // Example: "  shoes " becomes "shoes"; "   " trims to "" and becomes null, so no search
        // runs and current results stay.
        String newSearchTerm = StringUtils.trim(aQuery).toString();
        if (newSearchTerm.length() == 0) {
            newSearchTerm = null;
        }

        // If it's the same as the last requested value, ignore
        String lastTerm = this.searchResults.getQuery();
        // Typing "shoes " after a search for "shoes" trims to the same term and is ignored.
        if (newSearchTerm != null && !lastTerm.equals(newSearchTerm)) {
            ContentSearchActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.waitView.setVisibility(View.VISIBLE);
            }

            // Old posts and the last result are cleared and the grid notified before the request,
            // so stale results vanish while the wait view shows.
            this.searchResults.posts.clear();
            this.searchResults.lastResult.set(null);
            this.adapter.notifyDataSetChanged();

            if (this.activityRef.get() != null) {
                // Always starts from page 1 for a new term; results arrive later through the
                // processed and failed broadcasts.
                this.searchResults.search(1, newSearchTerm);
            }
        }
    }
}
