/*
 * Turns a scheduled-actions load result into broadcasts and an adapter refresh, then clears the
 * adapter's loading flag in every case.
 */
package app.posts;

import app.events.EventCenter;
import app.social.ScheduledActionsState;

public final class RecommendedPostsCallback implements ScheduledActionsState.ScheduledActionsListener {
    public final RecommendedPostsAdapter adapter;

    public RecommendedPostsCallback(RecommendedPostsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // app.social.ScheduledActionsState.ScheduledActionsListener
    public final void onResult(boolean loaded, boolean changed) {
        // A load that succeeds but changes nothing sends no broadcast and no refresh; a change
        // refreshes after the broadcast, and the refresh reaches any AdapterChangeObserver on the
        // adapter.
        if (!loaded) {
            EventCenter.broadcast("failureToLoadRecommendedPosts");
        } else if (changed) {
            RecommendedPostsAdapter recommendedPostsAdapter = this.adapter;
            EventCenter.broadcast("recommendedPostsLoaded");
            recommendedPostsAdapter.notifyDataSetChanged();
        }
        synchronized (this) {
            this.adapter.loading = false;
        }
    }
}
