/*
 * Forwards each color change in the picker view to the fragment's listener as a "#rrggbb" string.
 * It then rewrites the hex field through setHexText, which sets the suppression flag so
 * HexTextWatcher does not feed the value back.
 */
package app.ui;

import com.jaredrummler.android.colorpicker.ColorPickerView;

public final class ColorChangeListener implements ColorPickerView.OnColorChangedListener {

    public final ColorPickerFragment3 picker;

    public ColorChangeListener(ColorPickerFragment3 picker) {
        this.picker = picker;
    }

    @Override
    public final void onColorChanged(int color) {
        ColorPickerFragment3.publishColor(picker, color);
        picker.setHexText(color);
    }
}
