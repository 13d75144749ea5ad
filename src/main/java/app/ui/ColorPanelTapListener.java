/*
 * Click handler that closes the color picker by handing its gradient panel to the static
 * closeColorPicker, the same call the panel click listener makes.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.fragments.ColorGradientPanelFragment;

public final class ColorPanelTapListener implements View.OnClickListener {
    public final ColorGradientPanelFragment panel;

    public ColorPanelTapListener(ColorGradientPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        ColorGradientPanelFragment.closeColorPicker(this.panel);
    }
}
