/*
 * Applies the user's hex typing to the color picker. A change acts only when the field holds
 * exactly six characters and the change did not come from setHexText. The value is then parsed
 * with a '#' prefix, set on the picker view, published to the listener, and followed by
 * listener.onHidden().
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.analytics.ColorUtils;

public final class HexTextWatcher implements TextWatcher {

    public final ColorPickerFragment3 picker;

    public HexTextWatcher(ColorPickerFragment3 picker) {
        this.picker = picker;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Partial input is skipped, so typing "00a0f" does nothing until the sixth character
        // arrives.
        if (!picker.ignoreHexChange && text.length() == 6) {
            try {
                int color = ColorUtils.parseColorOrDefault(ColorUtils.withHashPrefix(text.toString()));
                picker.colorPicker.setColor(color);
                ColorPickerFragment3.publishColor(picker, color);
                if (picker.listener != null) {
                    picker.listener.onHidden();
                }
            } catch (Exception e) {
                // invalid hex input is ignored
                text.toString();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
