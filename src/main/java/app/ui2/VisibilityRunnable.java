package app.ui2;

import android.view.View;

public final class VisibilityRunnable implements Runnable {
    public final MediaPickerViewHolder owner;

    public VisibilityRunnable(MediaPickerViewHolder owner) {
        this.owner = owner;
    }

    /**
     * Swaps the check mark for the index label: the check is set to gone and the index to
     * visible.
     */
    @Override
    public final void run() {
        owner.checkView.setVisibility(View.GONE);
        owner.indexView.setVisibility(View.VISIBLE);
    }
}
