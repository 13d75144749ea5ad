/*
 * Click handler that closes the color picker of its gradient panel by passing that panel to the
 * static closeColorPicker.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.fragments.ColorGradientPanelFragment;

public final class ColorPanelClickListener implements View.OnClickListener {
    public final ColorGradientPanelFragment panel;

    public ColorPanelClickListener(ColorGradientPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        ColorGradientPanelFragment.closeColorPicker(this.panel);
    }
}
