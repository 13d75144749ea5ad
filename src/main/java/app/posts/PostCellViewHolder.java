/*
 * Turns a tap on a post cell into a selection request. The post is wrapped in an ActionButton and
 * offered to the weakly held PostSelectionListener. Only an accepted selection is logged to
 * analytics, with the post's design slug, aspect ratio, id and inspiration source.
 */
package app.posts;

import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.actions.ActionButton;
import app.analytics.AnalyticsTracker;
import app.state.AppState;

/**
 * Post cell view holder that reports post selections to its listener and to analytics.
 */
public final class PostCellViewHolder extends RecommendedPostViewHolder
{
    /**
     * HomeFeedAdapter sets this when it creates the cell. It may be null.
     */
    public WeakReference<PostSelectionListener> listener;

    public PostCellViewHolder(final View itemView)
    {
        super(itemView);
    }

    @Override
    public final void onCellClick()
    {
        // A tap on an empty cell, or with no live listener, is ignored.
        if (post == null) return;

        if (listener == null || listener.get() == null) return;

        ActionButton button = new ActionButton(post);

        // log the selection once the listener accepts it
        if (listener.get().acceptSelection(button))
        {
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            String slug = post.designSlug;
            String orientation = post.aspectRatio;
            String postId = post.id;
            String postSource = post.inspirationSource;

            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("examplePostDesignName", slug, properties);
            AnalyticsTracker.putIfNotNull("examplePostAspectRatio", orientation, properties);
            AnalyticsTracker.putIfNotNull("examplePostPostId", postId, properties);
            AnalyticsTracker.putIfNotNull("examplePostInspirationSource", postSource, properties);
            // A rejected selection sends no analytics event.
            tracker.logEventWithProperties("inspirePostSelected", properties);
        }
    }
}
