/*
 * Item decoration that insets every RecyclerView cell by 2 pixels on each side, so neighbouring
 * cells end up 4 pixels apart.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private static final int CELL_SPACING = 2;

	@Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.set(CELL_SPACING, CELL_SPACING, CELL_SPACING, CELL_SPACING);
	}
}
