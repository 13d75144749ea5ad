/*
 * Insets every RecyclerView item by 2 pixels on each side, which leaves 4-pixel gaps between
 * neighbouring items.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration2 extends RecyclerView.ItemDecoration {
    
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // These are raw pixels, not dp.
        outRect.set(2, 2, 2, 2);
    }
}
