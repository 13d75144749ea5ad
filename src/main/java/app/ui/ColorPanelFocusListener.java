/*
 * Focus handler for the color gradient panel that swaps its two done controls: while the watched
 * view has focus the compact done button shows and the wide done section hides, and the reverse
 * happens when focus leaves.
 */
package app.ui;

import android.view.View;

import com.fenlalio.android.fragments.ColorGradientPanelFragment;

public final class ColorPanelFocusListener implements View.OnFocusChangeListener {
    public final ColorGradientPanelFragment fragment;

    public ColorPanelFocusListener(ColorGradientPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            fragment.doneButton.setVisibility(View.VISIBLE);
            fragment.wideDoneSection.setVisibility(View.GONE);
        } else {
            fragment.doneButton.setVisibility(View.GONE);
            fragment.wideDoneSection.setVisibility(View.VISIBLE);
        }
    }
}
