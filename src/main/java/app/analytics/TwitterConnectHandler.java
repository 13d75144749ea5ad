package app.analytics;

import app.social.ItemBinder;

/**
 * Reports Twitter connection outcomes as analytics events. Failures carry the error message.
 */
public final class TwitterConnectHandler extends ItemBinder {

    @Override
    public final void onConnected() {
        new AnalyticsTracker().logEventToAllSdks("twitterConnected");
    }

    @Override
    public final void onConnectFailed(String errorMsg) {
        new AnalyticsTracker().trackEventWithError("failedToConnectTwitter", errorMsg);
    }
}
