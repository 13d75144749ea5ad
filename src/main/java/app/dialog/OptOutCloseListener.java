/*
 * Close-button handler for CrossPromoDialog. When the checkbox has set optedOut, it stores the
 * opt-out preference first, then cancels, which notifies the dialog's listener and dismisses.
 */
package app.dialog;

import android.view.View;

import app.analytics.SharedPrefs;

public final class OptOutCloseListener implements View.OnClickListener {
    public final CrossPromoDialog dialog;

    public OptOutCloseListener(CrossPromoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CrossPromoDialog dialog = this.dialog;

        if (dialog.optedOut) {
            // opted out
            SharedPrefs.putBoolean2("hasOptedOutOfAlkaiCrossNewPromo", true);
        }
        dialog.cancel();
    }
}
