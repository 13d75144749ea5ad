/*
 * Adapts one collection's items to a horizontal list of CollectionPostViewHolder cells. Each new
 * holder receives the shared collection, its slug, the row index, the item count and the weak
 * listener, so the analytics logged on a tap can name the row and cell.
 */
package app.posts;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.engagement.Collection2;
import app.posts.EventTracker;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

public final class CollectionRowAdapter extends RecyclerView.Adapter {
    public final Collection2 collection;
    public int rowIndex;
    public WeakReference<CollectionRowListener> listener;

    public CollectionRowAdapter(Collection2 collection2, WeakReference<CollectionRowListener> listener2, int index) {
        this.collection = collection2;
        this.listener = listener2;
        this.rowIndex = index;
    }

    @Override
    public final int getItemCount() {
        // The count is the list size and is read again each time RecyclerView lays out the row.
        return this.collection.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions index items, which getItemCount counts.
        if (!this.collection.items.isEmpty()) {
            ((CollectionPostViewHolder)holder).bind(this.collection.items.get(position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int span) {
        CollectionPostViewHolder viewHolder = new CollectionPostViewHolder(EventTracker.inflate(parent, R.layout.collection_row_post_cell, parent, false));
        viewHolder.listener = this.listener;
        viewHolder.collection = this.collection;
        if (this.collection != null) {
        	viewHolder.collectionSlug = this.collection.slug;
        }
        viewHolder.rowIndex = this.rowIndex;
        // Captured when the holder is created, so a recycled holder keeps the count the list had
        // at that moment.
        viewHolder.totalItems = this.getItemCount();
        return viewHolder;
    }
}
