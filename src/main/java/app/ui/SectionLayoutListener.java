/*
 * Waits for the first layout pass of a section, then scrolls the picker to it once without
 * animation.
 */
package app.ui;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class SectionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final AssetPickerFragment selector;
    public final LinearLayout layout;

    public SectionLayoutListener(AssetPickerFragment selector, LinearLayout layout)
    {
        super();
        this.selector = selector;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout()
    {
        // Removing itself first makes this run only once, not on every later layout pass.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(SectionLayoutListener.this);
        AssetPickerFragment.scrollToItem(selector, layout, false);
    }
}
