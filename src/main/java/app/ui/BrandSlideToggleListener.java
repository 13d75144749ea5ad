package app.ui;

import android.widget.CompoundButton;

import org.json.JSONObject;

import app.events.EventCenter;
import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.state.AppState;

public final class BrandSlideToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BrandSlidePopoverFragment owner;

    public BrandSlideToggleListener(BrandSlidePopoverFragment brandSlidePopoverFragment) {
        this.owner = brandSlidePopoverFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Without pro access, the toggle is not stored. The preview is hidden and an upsell starts
        // instead.
        if (!SessionManager.getInstance().hasProAccess()) {
            EventCenter.broadcast("hideBrandSlidePreview");
            EventCenter.broadcast("startUpsellForBrandSlideToggleEvent");
            return;
        }

        BrandSlidePopoverFragment brandPopover = owner;
        int i = BrandSlidePopoverFragment.UNSET_ID;
        brandPopover.getClass();

        AppState appInstance = AppState.instance;
        // Stored on the shared serverModel, where the rest of the app reads it.
        appInstance.serverModel.hasWatermark = z;

        AnalyticsTracker analyticsTracker = appInstance.getPostModel();
        analyticsTracker.getClass();
        JSONObject jSONObject = new JSONObject();
        AnalyticsTracker.putIfNotNull("sourcePage", "customizeStep", jSONObject);
        // The key is spelled as logged. Renaming it changes the property name in analytics.
        AnalyticsTracker.putBoolean("brandSlideVisbility", jSONObject, z);
        analyticsTracker.logEventWithProperties("brandSlideVisibilityChanged", jSONObject);
    }
}
