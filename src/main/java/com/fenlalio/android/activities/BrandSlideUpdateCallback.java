package com.fenlalio.android.activities;

import android.widget.Toast;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.welcome.BusinessService;
import app.state.AppState;
import util.StringBuilderFactory;

public final class BrandSlideUpdateCallback implements BusinessService.BusinessUpdateCallback {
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
            AnalyticsTracker.putString("sourcePage", "businessProfile", properties);
            AnalyticsTracker.putBoolean("brandSlideVisbility", properties, visible);
            tracker.logEvent("brandSlideVisibilityChanged", properties);
        } else {
            Toast.makeText(AppState.instance.displayContext, StringBuilderFactory.create("updating show brand slide failed: ").append(error.getMessage()).toString(), 1).show();
        }
    }
}
