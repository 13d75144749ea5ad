/*
 * Item decoration that adds space under the last item of a list, sized from the mix button
 * dimensions, and gives every other item zero offsets.
 */
package app.posts;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import app.state.AppState;

public final class BottomMarginDecoration extends RecyclerView.ItemDecoration {
    public int bottomOffset = 0;

    /**
     * Reads resources through AppState.instance, so the app state must exist first; the gap is the
     * button offset plus the button size.
     */
    public BottomMarginDecoration() {
        Resources resources = AppState.instance.appContext.getResources();
        this.bottomOffset = resources.getDimensionPixelSize(R.dimen.main_mix_button_offset) + resources.getDimensionPixelSize(R.dimen.main_mix_button_size);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int i = state.getItemCount() - 1;
        rect.left = 0;
        rect.right = 0;
        rect.bottom = 0;
        rect.top = 0;
        // The i >= 0 check stops an empty adapter's -1 from matching a child with no adapter
        // position, which also reports -1; with 5 items only position 4 gets the gap.
        if (i >= 0 && childAdapterPosition == i) {
            rect.bottom = this.bottomOffset;
        }
    }
}
