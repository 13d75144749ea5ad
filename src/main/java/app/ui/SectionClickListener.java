/*
 * Handles a tap on one section of an AssetPickerFragment by clearing every item's background,
 * scrolling to the tapped section, and storing its index as the selection.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

public final class SectionClickListener implements View.OnClickListener
{
    public final int index;
    public final AssetPickerFragment selector;
    public final LinearLayout layout;

    public SectionClickListener(AssetPickerFragment selector, LinearLayout layout, int index)
    {
        super();
        this.selector = selector;
        this.layout = layout;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        for (int i = 0; i < selector.itemContainer.getChildCount(); i++)
        {
            // Resource id 0 removes the background from every child, clearing any earlier
            // highlight.
            selector.itemContainer.getChildAt(i).setBackgroundResource(0);
        }
        // Animated scroll here, unlike the instant scroll in SectionLayoutListener.
        AssetPickerFragment.scrollToItem(selector, layout, true);
        selector.assetPickerAdapter.selectedIndex = this.index;
    }
}
