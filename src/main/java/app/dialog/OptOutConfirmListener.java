/*
 * Confirm-button handler for CrossPromoDialog. When optedOut is set, it stores the opt-out
 * preference first, then confirms, which notifies the dialog's listener and dismisses.
 */
package app.dialog;

import android.view.View;

import app.analytics.SharedPrefs;

public final class OptOutConfirmListener implements View.OnClickListener {
    public final CrossPromoDialog dialog;

    public OptOutConfirmListener(CrossPromoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CrossPromoDialog dialog = this.dialog;

        if (dialog.optedOut) {
            // opted out
            SharedPrefs.putBoolean2("hasOptedOutOfAlkaiCrossNewPromo", true);
        }
        dialog.confirm();
    }
}
