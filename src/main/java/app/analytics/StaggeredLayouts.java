package app.analytics;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Helpers for a staggered-grid {@link RecyclerView}: a layout manager that tolerates bounds
 * errors during layout, and a way to force a view holder to span every column.
 */
public final class StaggeredLayouts {

    /**
     * Spans the given holder's view across all columns.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        // These are new params, so they replace any params or margins the item view already had.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

        // A full-span item takes the whole row across both columns.
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * A two-column vertical {@link StaggeredGridLayoutManager} that swallows
     * {@link IndexOutOfBoundsException}s from the layout pass instead of crashing the app.
     */
    public static final class SafeStaggeredLayoutManager extends StaggeredGridLayoutManager {
        public SafeStaggeredLayoutManager() {
            // Two columns, laid out vertically.
            super(2, StaggeredGridLayoutManager.VERTICAL);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Only IndexOutOfBoundsException is caught. Any other exception from the layout pass
            // still propagates.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // ignored, see class comment
            }
        }
    }
}
