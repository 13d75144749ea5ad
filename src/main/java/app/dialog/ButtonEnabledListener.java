/*
 * Copies a compound button's checked state onto another button's enabled state: checking enables
 * it and unchecking disables it.
 */
package app.dialog;

import android.widget.Button;
import android.widget.CompoundButton;

public final class ButtonEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public final Button button;

    public ButtonEnabledListener(Button button) {
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.button.setEnabled(isChecked);
    }
}
