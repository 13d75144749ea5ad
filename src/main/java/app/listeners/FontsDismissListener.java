/*
 * Links a popover dismiss layer to the fonts screen: when the layer reports a dismissal, the
 * screen's own dismissPopover does the closing.
 */
package app.listeners;

import com.fenlalio.android.activities.FontsActivity;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;

public final class FontsDismissListener implements PopoverFragmentDismissLayer.DismissHandler {
    public final FontsActivity activity;

    public FontsDismissListener(FontsActivity fontsActivity) {
        this.activity = fontsActivity;
    }

    @Override
    public final void dismiss() {
        this.activity.dismissPopover();
    }
}
