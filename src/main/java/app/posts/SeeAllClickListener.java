/*
 * Handles a row's "see all" tap: when the holder's weak listener is alive and a collection is
 * bound, it logs "collectionRowSeeAllTapped" with the slug and row index, then calls onSeeAll with
 * the collection. The holder's listener reference itself must be set, since it is read without a
 * check.
 */
package app.posts;

import android.view.View;

import app.analytics.AnalyticsTracker;
import app.state.AppState;

import org.json.JSONObject;

public final class SeeAllClickListener implements View.OnClickListener {
    public final CollectionRowViewHolder holder;

    public SeeAllClickListener(CollectionRowViewHolder collectionRowViewHolder) {
        this.holder = collectionRowViewHolder;
    }

    @Override
    public final void onClick(View v) {
        CollectionRowListener listener = holder.listener.get();
        if (!(listener == null || holder.collection == null)) {
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            String slug = holder.collection.slug;
            int rowIndex = holder.rowIndex;
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("collectionSlug", slug, properties);
            AnalyticsTracker.putLong(properties, "collectionRowIndex", rowIndex);
            tracker.logEventWithProperties("collectionRowSeeAllTapped", properties);
            listener.onSeeAll(holder.collection);
        }
    }
}
