/*
 * A post cell inside a horizontal collection row that, when tapped, logs a
 * "collectionRowPostClicked" analytics event describing the post, its collection and its place in
 * the row. CollectionRowAdapter fills collection, collectionSlug, rowIndex, totalItems and the
 * listener when it creates the holder, and the inherited post field must be bound before a click
 * does anything. The weakly held listener also decides, through shouldTrack, whether the tap is
 * logged at all.
 */
package app.posts;

import android.view.View;

import app.actions.ActionButton;
import app.analytics.AnalyticsTracker;
import app.engagement.Collection2;
import app.engagement.SocialPost;
import app.state.AppState;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class CollectionPostViewHolder extends RecommendedPostViewHolder {
    public Collection2 collection;
    public String collectionSlug;
    /**
     * Stays -1 until the adapter assigns the row's index.
     */
    public int rowIndex = -1;
    /**
     * Weak so the cell does not keep the listener's owner alive; once it is collected, taps log
     * nothing.
     */
    public WeakReference<CollectionRowListener> listener;
    public int totalItems;

    public CollectionPostViewHolder(View view) {
        super(view);
    }

    @Override
    public final void onCellClick() {
        if (this.post != null) {
            if (!(this.listener == null || this.listener.get() == null)) {
                ActionButton button = new ActionButton(this.post, this.collection);
                if (((CollectionRowListener)this.listener.get()).shouldTrack(button)) {
                    // The cell's position within its row, sent as sourceSelectionIndex next to
                    // totalItems; the third of eight cells gives 2 and 8.
                    int selectionIndex = this.getAdapterPosition();
                    AnalyticsTracker tracker = AppState.instance.getPostModel();
                    SocialPost view = this.post;
                    String postId = this.collectionSlug;
                    int rowplaceT = this.rowIndex;
                    int totalItems = this.totalItems;
                    JSONObject properties = new JSONObject();
                    AnalyticsTracker.putIfNotNull("aspect_ratio", view.aspectRatio, properties);
                    AnalyticsTracker.putIfNotNull("output_type", view.outputType, properties);
                    AnalyticsTracker.putIfNotNull("designSlug", view.designSlug, properties);
                    AnalyticsTracker.putIfNotNull("collectionPostId", view.id, properties);
                    AnalyticsTracker.putIfNotNull("collectionSlug", postId, properties);
                    AnalyticsTracker.putLong(properties, "collectionRowIndex", rowplaceT);
                    AnalyticsTracker.putLong(properties, "sourceSelectionIndex", selectionIndex);
                    AnalyticsTracker.putLong(properties, "sourceTotalItems", totalItems);
                    tracker.logEventWithProperties("collectionRowPostClicked", properties);
                }
            }
        }
    }
}
