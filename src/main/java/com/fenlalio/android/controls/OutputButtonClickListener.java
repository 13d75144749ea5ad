package com.fenlalio.android.controls;

import android.view.View;

/**
 * Click listener the group gives each of its buttons: a tap makes that button the single
 * selection.
 */
public final class OutputButtonClickListener implements View.OnClickListener {
    public final OutputOptionsGroup group;
    public final View button;

    public OutputButtonClickListener(OutputOptionsGroup group, View button) {
        this.group = group;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        OutputOptionsGroup.uncheckAll(group);
        OutputOptionsGroup.selectButton(group, (OutputChoiceRadioButton) button);
    }
}
