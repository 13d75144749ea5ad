/*
 * Both buttons of the tier upgrade dialog have the same effect: show the wait view and finish the
 * upsell activity.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.TierUpgradeUpsellActivity;

import app.dialog.SingleButtonDialog;

public final class TierUpgradeDialogListener implements SingleButtonDialog.ActionListener {
    public final TierUpgradeUpsellActivity activity;

    public TierUpgradeDialogListener(TierUpgradeUpsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.waitView.setVisibility(View.VISIBLE);
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Cancel delegates to onConfirm, so both outcomes close the screen the same way.
        onConfirm();
    }
}
