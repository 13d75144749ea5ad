/*
 * Handles the brand slide switch. Users without pro access only trigger two broadcasts, one hiding
 * the preview and one starting an upsell, and the model is left unchanged. Pro users get the
 * watermark flag set to the switch state and an analytics event logged.
 */
package app.ui;

import android.widget.CompoundButton;

import org.json.JSONObject;

import app.events.EventCenter;
import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.state.AppState;

public final class BrandSlideToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BrandSlidePopoverFragment owner;

    public BrandSlideToggleListener(BrandSlidePopoverFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!SessionManager.getInstance().hasProAccess()) {
            EventCenter.broadcast("hideBrandSlidePreview");
            EventCenter.broadcast("startUpsellForBrandSlideToggleEvent");
            return;
        }

        owner.getClass();

        AppState appInstance = AppState.instance;
        // The switch state maps straight to hasWatermark: checked sets it true, unchecked sets it
        // false.
        appInstance.serverModel.hasWatermark = isChecked;

        AnalyticsTracker analyticsTracker = appInstance.getPostModel();
        analyticsTracker.getClass();
        JSONObject props = new JSONObject();
        // The event's properties are sourcePage set to customizeStep, and brandSlideVisbility,
        // with the key spelled as written, carrying the new state.
        AnalyticsTracker.putIfNotNull("sourcePage", "customizeStep", props);
        AnalyticsTracker.putBoolean("brandSlideVisbility", props, isChecked);
        analyticsTracker.logEventWithProperties("brandSlideVisibilityChanged", props);
    }
}
