/*
 * Holds one collection row: a title, a horizontal RecyclerView of post cells and a "see all"
 * control. The SeeAllClickListener reads this holder's collection, listener and rowIndex at click
 * time, so these fields must be set while the row is bound.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.engagement.Collection2;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import java.lang.ref.WeakReference;

public final class CollectionRowViewHolder extends RecyclerView.ViewHolder {
    public Collection2 collection;
    public WeakReference<CollectionRowListener> listener;
    public int rowIndex;
    public RecyclerView recyclerView;
    public OpenSansTextView titleView;

    public CollectionRowViewHolder(View view) {
        super(view);
        this.titleView = (OpenSansTextView) view.findViewById(R.id.collection_row_title);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.collection_row_recycler_view);
        // Only configured when the layout contains the recycler view.
        if (this.recyclerView != null) {
            // Keeps up to 10 off-screen item views before recycling. The layout manager is
            // horizontal and not reversed.
            this.recyclerView.setItemViewCacheSize(10);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        }
        ((OpenSansTextView) view.findViewById(R.id.collection_row_see_all)).setOnClickListener(new SeeAllClickListener(this));
    }
}
