/*
 * Turns each color the picker view reports into a hex string passed through
 * ColorUtils.withHashPrefix. It stores that string in the panel's currentHex and shows it with
 * setHexValue.
 */
package app.ui;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.fenlalio.android.fragments.ColorGradientPanelFragment;

import app.analytics.ColorUtils;

public final class ColorPickedListener implements ColorPickerView.OnColorChangedListener {
    public final ColorGradientPanelFragment panel;

    public ColorPickedListener(ColorGradientPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onColorChanged(int color) {
        // Masking with 0xFFFFFF drops the alpha byte, and %06x zero-pads to six lowercase digits,
        // so opaque blue 0xFF0000FF gives 0000ff.
        String colorStr = ColorUtils.withHashPrefix(String.format("%06x", new Object[]{Integer.valueOf(16777215 & color)}));
        this.panel.currentHex = colorStr;
        this.panel.setHexValue(colorStr);
    }
}
