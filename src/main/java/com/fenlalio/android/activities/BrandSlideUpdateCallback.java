/*
 * Handles the server reply to a brand-slide update. A success logs an analytics event with the new
 * visibility and a fixed business-profile source page. A failure shows a long toast with the
 * exception message.
 */
package com.fenlalio.android.activities;

import android.widget.Toast;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.welcome.BusinessService;
import app.state.AppState;
import app.util.StringUtils;

public final class BrandSlideUpdateCallback implements BusinessService.BusinessUpdateCallback {
    /**
     * The checked state that was sent, captured at construction so the analytics event can still
     * report it when the asynchronous reply arrives.
     */
    public final boolean showBrandSlide;

    public BrandSlideUpdateCallback(boolean showBrandSlide) {
        this.showBrandSlide = showBrandSlide;
    }

    @Override
    public final void onResult(Exception error, boolean success) {
        if (success) {
            AnalyticsTracker tracker = AppState.instance.getPostModel();
            boolean visible = showBrandSlide;
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("sourcePage", "businessProfile", properties);
            AnalyticsTracker.putBoolean("brandSlideVisbility", properties, visible);
            tracker.logEventWithProperties("brandSlideVisibilityChanged", properties);
        } else {
            Toast.makeText(AppState.instance.displayContext, StringUtils.newBuilder("updating show brand slide failed: ").append(error.getMessage()).toString(), Toast.LENGTH_LONG).show();
        }
    }
}
