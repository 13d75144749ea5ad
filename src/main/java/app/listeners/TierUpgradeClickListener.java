package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.TierUpgradeUpsellActivity;

/**
 * A tap on the dimmed overlay behind the upgrade panel acts like the back button.
 */
public final class TierUpgradeClickListener implements View.OnClickListener {
    public final TierUpgradeUpsellActivity activity;

    public TierUpgradeClickListener(TierUpgradeUpsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
