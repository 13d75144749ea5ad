/*
 * Three-column, 20-pixel spacing in which the first item gets spacing on all sides and grid
 * columns are counted from adapter position 1.
 */
package design.catalog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ThreeColumnSpacingDecoration extends SpacingItemDecoration{
    public ThreeColumnSpacingDecoration() {
        super(3, 20);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // The first item sits outside the grid and gets spacing on every side.
        if (itemPosition == 0) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = spacing;
            return;
        }
        // Shifting by one makes position 1 column 0. Position 4 becomes 3, which is column 0 of
        // the second grid row, so it gets no top offset.
        itemPosition--;
        int column = itemPosition % spanCount;
        if (this.includeEdge) {
            // With integer division, spanCount 3 and spacing 20, column 0 gets left 20 and right
            // 6, column 1 gets 14 and 13, and column 2 gets 7 and 20, so each inner gap (6+14 or
            // 13+7) is 20.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (itemPosition < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            return;
        }
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (itemPosition >= spanCount) {
            outRect.top = spacing;
        }
    }
}
