/*
 * Closes the brand colors screen whichever button ends the single-button dialog, so confirming and
 * cancelling have exactly the same effect.
 */
package app.listeners;

import com.fenlalio.android.activities.BrandColorsActivity;

import app.dialog.SingleButtonDialog;

public final class BrandColorsCallback implements SingleButtonDialog.ActionListener {
    private final BrandColorsActivity activity;

    public BrandColorsCallback(BrandColorsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.finish();
    }

    @Override
    public void onCancel() {
        this.activity.finish();
    }
}
