/*
 * Tapping the overlay on the tier upgrade screen disables the overlay, so repeat taps are ignored,
 * and calls animatePanel with true.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.TierUpgradeUpsellActivity;

public final class OverlayClickListener implements View.OnClickListener {

    public final TierUpgradeUpsellActivity activity;

    public OverlayClickListener(TierUpgradeUpsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.overlayView.setEnabled(false);
        activity.animatePanel(true);
    }
}
