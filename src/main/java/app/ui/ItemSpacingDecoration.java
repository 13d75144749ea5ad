/*
 * Gives every RecyclerView item a 2-pixel inset on all four sides, so two neighbouring items end
 * up 4 pixels apart.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public ItemSpacingDecoration() {
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Replaces whatever the super call set. The values are raw pixels, not density-independent
        // units.
        rect.set(2, 2, 2, 2);
    }
}
