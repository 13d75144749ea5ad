package com.fenlalio.android.activities;

import android.view.View;

import app.welcome.BusinessService;

import app.events.EventCenter;

/**
 * Listener object that responds to business profile update completion and dismisses the
 * host Activity.
 */
public final class BrandSlideFailureListener implements BusinessService.BusinessUpdateCallback {

    public final ActivityRefCallback activityRef;

    /**
     * @param ac -- callback holding a weak reference to the current Activity
     */
    public BrandSlideFailureListener(ActivityRefCallback ac) {
        activityRef = ac;
    }

    /**
     * Runs for success and failure alike. While the activity is still alive, it hides the wait
     * view and finishes the activity. The update event is tracked only when done is true and
     * businessModel is set.
     */
    @Override
    public final void onResult(Exception ex, boolean done) {

        // The client object may have been destroyed while the service request was in progress,
        // so obtain a temporary strong reference; abort if null.
        BrandSlideActivity thiz = activityRef == null ? null
                : (BrandSlideActivity) activityRef.reference.get();
        if (thiz != null) {
            if (done && thiz.businessModel != null) {
                EventCenter.broadcast("com.fenlalio.android.brandSlideDataUpdatedEvent");
            }

            thiz.waitView.setVisibility(View.GONE);
            thiz.finish();
        }
    }
}
