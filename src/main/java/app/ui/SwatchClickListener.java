/*
 * Applies a tapped swatch's color. It sets the picker view and writes the hex field through
 * setHexText, so HexTextWatcher skips the edit. It then publishes the "#rrggbb" value and calls
 * listener.onHidden(), the same tail as a typed hex value.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.controls.ColorView;

public final class SwatchClickListener implements View.OnClickListener {

    public final ColorPickerFragment3 picker;

    public SwatchClickListener(ColorPickerFragment3 picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        // The view must be a ColorView, since the listener is attached only to the five swatches.
        int color = ((ColorView) view).getColorInt();
        picker.colorPicker.setColor(color);
        picker.setHexText(color);
        ColorPickerFragment3.publishColor(picker, color);
        if (picker.listener != null) {
            picker.listener.onHidden();
        }
    }
}
