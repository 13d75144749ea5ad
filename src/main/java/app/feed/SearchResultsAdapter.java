/*
 * Displays content-library search results in a staggered grid, with the header reporting the total
 * count and the query. The constructor registers a receiver that redraws the whole list whenever
 * results are processed, and onDetachedFromRecyclerView unregisters it. search is not set here,
 * yet getItemCount and binding read it, so it has to be assigned before the list is laid out.
 * Binding a row near the end asks the same search for its next page.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

import app.analytics.JsonUtils;
import app.engagement.SocialPost;
import app.posts.PostViewHolder;
import app.posts.SearchHeaderViewHolder;
import app.social.ContentLibrarySearch;
import app.state.AppState;
import app.posts.EventTracker;
import app.util.StringUtils;
import app.events.EventCenter;

/**
 * Lists one header row at position 0 followed by one row per search result, so result rows sit one
 * position after their index in the results. Each adapter hands its own listener to its
 * PostViewHolders.
 */
public final class SearchResultsAdapter extends RecyclerView.Adapter {
    public ItemClickListener listener;
    public ContentLibrarySearch search;
    public ResultsReceiver receiver;

    public static final class ResultsReceiver extends BroadcastReceiver {
        /**
         * Weak, so the broadcast registration alone does not keep the adapter reachable; once the
         * adapter is collected, broadcasts do nothing.
         */
        public WeakReference<SearchResultsAdapter> adapterRef;

        public ResultsReceiver(SearchResultsAdapter searchResultsAdapter) {
            this.adapterRef = new WeakReference<>(searchResultsAdapter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RecyclerView.Adapter adapter = this.adapterRef.get();
            if (adapter != null && "contentSearchResultsProcessed".equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public SearchResultsAdapter(ItemClickListener contentSearchListener) {
        this.receiver = new ResultsReceiver(this);
        this.listener = contentSearchListener;
        EventCenter.registerReceiver(this.receiver, "contentSearchResultsProcessed");
    }

    /**
     * Maps a list position to the post at index position - 1; callers pass positions from 1. With
     * 20 posts, position 21 gives index 20 and returns null.
     */
    public final SocialPost getPost(int position) {
        int index = position - 1;
        if (this.search.getPostCount() > 0 && this.search.getPostCount() > index) {
            return this.search.posts.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Zero results still give 1, for the header.
        return this.search.getPostCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a post row; onCreateViewHolder inflates by these values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String quotedQuery;
        if (position == 0) {
            SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) viewHolder;
            ContentLibrarySearch contentLibrarySearch = this.search;
            if (contentLibrarySearch != null) {
                if (!contentLibrarySearch.getQuery().isEmpty()) {
                    String formatString = AppState.instance.appContext.getString(R.string.content_search_header_results_format_string);
                    // total_count is read from the latest result and passed first, the quoted
                    // query second, into the format string.
                    String totalCount = Integer.toString(JsonUtils.optInteger(contentLibrarySearch.lastResult.get(), "total_count").intValue());
                    // For the query cats this gives cats wrapped in double quotes, which is the
                    // text that gets bolded.
                    quotedQuery = StringUtils.newBuilder("\"").append(contentLibrarySearch.getQuery()).append("\"").toString();
                    String format = String.format(formatString, new Object[]{totalCount, quotedQuery});
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(format);
                    if (quotedQuery != null && quotedQuery.length() > 0) {
                        // Shows the quoted query in bold
                        int start = format.indexOf(quotedQuery, 0);
                        int end = quotedQuery.length() + start;
                        // start is -1 when the formatted text does not contain the quoted query,
                        // and then nothing is bolded.
                        if (start > -1) {
                            // SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not bolded.
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    searchHeaderViewHolder.headerText.setText(spannableStringBuilder);
                    // Width -1 and height -2 mean match parent and wrap content; full span
                    // stretches the header across every grid column. Both header branches set
                    // this.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
                    layoutParams.setFullSpan(true);
                    viewHolder.itemView.setLayoutParams(layoutParams);
                    return;
                }
            }
            // A null search or an empty query leaves the header blank.
            searchHeaderViewHolder.headerText.setText("");
            StaggeredGridLayoutManager.LayoutParams layoutParams2 = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
            layoutParams2.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(layoutParams2);
            return;
        }
        SocialPost post = getPost(position);
        // A position past the last post leaves the holder unbound.
        if (post != null) {
            ((PostViewHolder) viewHolder).bind(viewHolder.itemView.getContext(), post, position);
        }
        int index = position - 1;
        // Requests the next page once the item 12 places before the end is bound
        int prefetchIndex = this.search.getPostCount() - 12;
        ContentLibrarySearch currentSearch = this.search;
        // The request is skipped when next_page is absent or -1, since optInt reports both as -1.
        if (currentSearch != null && index == prefetchIndex
                && JsonUtils.optInt(currentSearch.lastResult.get(), "next_page", -1) != -1) {
            String query = currentSearch.getQuery();
            // Asks for next_page with the current query.
            currentSearch.search(JsonUtils.optInt(currentSearch.lastResult.get(), "next_page", -1), query);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            view = EventTracker.inflate(viewGroup, R.layout.content_search_results_header, viewGroup, false);
            viewHolder = new SearchHeaderViewHolder(view);
        } else {
            view = EventTracker.inflate(viewGroup, R.layout.post_with_optional_label_cell, viewGroup, false);
            // Hands the holder this adapter's listener.
            viewHolder = new PostViewHolder(view, listener);
        }
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pairs with the registration in the constructor.
        EventCenter.unregisterReceiver(this.receiver);
    }
}
