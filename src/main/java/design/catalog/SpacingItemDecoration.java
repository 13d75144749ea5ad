/*
 * Sets per-item offsets for a grid of spanCount columns, so that with edges included each gap
 * between and around items comes out to spacing pixels.
 */
package design.catalog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final boolean includeEdge;
    public final int spacing;
    public final int spanCount;

    public SpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = true;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // Assumes each item fills one span, so the column is the adapter position modulo
        // spanCount.
        int i = childAdapterPosition % this.spanCount;
        if (this.includeEdge) {
            // With spanCount 4 and spacing 20, column 1 gets left 20 - 20*1/4 = 15 and right
            // 2*20/4 = 10, and column 2 gets left 10. Each adjacent right-plus-left pair sums to
            // 20, column 0 starts with 20 and column 3 ends with 20.
            rect.left = this.spacing - ((this.spacing * i) / this.spanCount);
            rect.right = ((i + 1) * this.spacing) / this.spanCount;
            // Only the first row gets a top offset; each row's bottom offset supplies the gap
            // below it.
            if (childAdapterPosition < this.spanCount) {
                rect.top = this.spacing;
            }
            rect.bottom = this.spacing;
            return;
        }
        rect.left = (this.spacing * i) / this.spanCount;
        rect.right = this.spacing - (((i + 1) * this.spacing) / this.spanCount);
        if (childAdapterPosition >= this.spanCount) {
            rect.top = this.spacing;
        }
    }
}
