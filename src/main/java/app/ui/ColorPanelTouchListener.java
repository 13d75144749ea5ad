/*
 * When a touch ends, commits the panel's current hex string to its gradient helper by calling
 * setValue and then publish, in that order.
 */
package app.ui;

import com.fenlalio.android.controls.TouchHandlerFrame;
import com.fenlalio.android.fragments.ColorGradientPanelFragment;

import app.template.ColorSection;

public final class ColorPanelTouchListener implements TouchHandlerFrame.TouchListener {
    public final ColorGradientPanelFragment panel;

    public ColorPanelTouchListener(ColorGradientPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onTouchUp() {
        String currentHex = this.panel.currentHex;
        ColorSection colorSection = this.panel.gradientHelper;
        // With no gradient helper, touch-up does nothing. The helper is read into a local for this
        // check, but publish is reached through the field again.
        if (colorSection != null) {
            colorSection.setValue(currentHex);
            this.panel.gradientHelper.publish();
        }
    }
}
