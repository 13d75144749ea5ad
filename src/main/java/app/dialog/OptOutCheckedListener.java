/*
 * Copies each change of the opt-out checkbox into CrossPromoDialog.optedOut, which the confirm and
 * close handlers read when tapped.
 */
package app.dialog;

import android.widget.CompoundButton;

public final class OptOutCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final CrossPromoDialog dialog;

    public OptOutCheckedListener(CrossPromoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.dialog.optedOut = isChecked;
    }
}
