/*
 * Reports a YouTube connection outcome as a named analytics event, passing the error message along
 * when the connection fails.
 */
package app.signin;

import app.social.ItemBinder;

import app.analytics.AnalyticsTracker;

import app.callback2.PostActionListener;

public final class YouTubeConnectionListener extends ItemBinder {

    public PostActionListener youTubeConnector;

    @Override
    public final void onConnected() {
        // A new tracker is created for each event, so this listener keeps no analytics state.
        new AnalyticsTracker().logEventToAllSdks("youTubeConnected");
    }

    @Override
    public final void onConnectFailed(String errorMessage) {
        new AnalyticsTracker().trackEventWithError("failedToConnectYouTube", errorMessage);
    }
}
