/*
 * Watches the hex text field of ColorGradientPanelFragment and applies the typed value as the
 * picked color once it is complete. The text is normalized by ColorUtils, parsed into the color
 * picker and stored as currentHex. When a gradient helper exists it also gets the value and
 * publishes it.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenlalio.android.fragments.ColorGradientPanelFragment;

import app.analytics.ColorUtils;

public final class HexColorTextWatcher implements TextWatcher {
    public final ColorGradientPanelFragment fragment;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public HexColorTextWatcher(ColorGradientPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // While suppressTextChange is set, edits are ignored; otherwise only text exactly 6
        // characters long is parsed, so partial input such as "ab1" does nothing.
        if (!fragment.suppressTextChange && charSequence.length() == 6) {
            try {
                String hex = ColorUtils.normalizeHex(charSequence.toString());
                fragment.colorPicker.setColor(ColorUtils.parseColor(hex));
                fragment.currentHex = hex;
                if (fragment.gradientHelper != null) {
                    fragment.gradientHelper.setValue(hex);
                    fragment.gradientHelper.publish();
                }
            } catch (Exception e) {
                // Text that is not a valid hex color is ignored.
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
