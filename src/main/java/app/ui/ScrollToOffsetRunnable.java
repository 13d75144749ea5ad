/*
 * Smoothly scrolls the fragment's captions scroll view, using the row's Y within its parent
 * directly as the scroll offset. Before layout getY reads 0, so this is useful only after the row
 * is laid out.
 */
package app.ui;

import com.fenlalio.android.controls.ContextualTextEditRow;

public final class ScrollToOffsetRunnable implements Runnable {
    public final TextEditingFragment owner;
    public final ContextualTextEditRow view;

    public ScrollToOffsetRunnable(TextEditingFragment owner, ContextualTextEditRow view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        int yValue = (int) this.view.getY();
        this.owner.captionsScrollView.smoothScrollTo(0, yValue);
    }
}
