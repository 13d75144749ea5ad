package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells when a control floating over a list should hide (the list scrolls down) or come back (it
 * scrolls up). Small scrolls below the threshold are ignored.
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    public static final int HIDE_THRESHOLD = 20;

    public int scrolledDistance = 0;
    public boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
