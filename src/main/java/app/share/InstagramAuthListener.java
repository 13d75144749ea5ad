/*
 * Reports the outcome of connecting Instagram to analytics: success logs an instagramConnected
 * event to all SDKs, and failure logs failedToConnectInstagram with the error message.
 */
package app.share;

import app.analytics.AnalyticsTracker;

import app.callback2.PostActionListener;

import app.social.ItemBinder;

public final class InstagramAuthListener extends ItemBinder {
    public static final Integer UNKNOWN_ERROR_CODE = -99;

    public PostActionListener tracker;

    @Override
    public final void onConnected() {
        new AnalyticsTracker().logEventToAllSdks("instagramConnected");
    }

    @Override
    public final void onConnectFailed(String errorMsg) {
        new AnalyticsTracker().trackEventWithError("failedToConnectInstagram", errorMsg);
    }
}
