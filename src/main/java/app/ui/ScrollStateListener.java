/*
 * Hides the owning StockMediaFragment's keyboard as soon as the user starts dragging the
 * RecyclerView. Settling and idle states are ignored.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
    public final StockMediaFragment owner;

    public ScrollStateListener(StockMediaFragment key) {
        this.owner = key;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            owner.hideKeyboard();
        }
    }
}
