/*
 * Re-scrolls a recommended-posts section to its selected item whenever the adapter it watches
 * reports a full data change.
 */
package app.posts;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    public final RecommendedPostsAdapter adapter;
    public final RecommendedPostsSectionViewHolder holder;

    public AdapterChangeObserver(RecommendedPostsSectionViewHolder recommendedPostsSectionViewHolder, RecommendedPostsAdapter recommendedPostsAdapter) {
        this.holder = recommendedPostsSectionViewHolder;
        this.adapter = recommendedPostsAdapter;
    }

    /**
     * Only the whole-set change is handled; range notifications such as item inserts fall through
     * to the base class and do not scroll.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onChanged() {
        super.onChanged();
        this.holder.scrollToSelected(this.adapter);
    }
}
