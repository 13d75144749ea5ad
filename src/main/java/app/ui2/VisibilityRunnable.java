package app.ui2;

public final class VisibilityRunnable implements Runnable {
    public final MediaPickerViewHolder owner;

    public VisibilityRunnable(MediaPickerViewHolder owner) {
        this.owner = owner;
    }

    /**
     * Swaps the check mark for the index label: the check is set to gone (8) and the index to
     * visible (0).
     */
    @Override
    public final void run() {
        owner.checkView.setVisibility(8);
        owner.indexView.setVisibility(0);
    }
}
